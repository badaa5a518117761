package com.obnonia.proutils.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnonia.proutils.R;
import com.obnonia.proutils.alerts.HisAlert;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.commonutils.ExtractSitesUtil;
import com.obnonia.proutils.commonutils.GUIUtils;
import com.obnonia.proutils.database.DBHelper;
import com.obnonia.proutils.exception.AppNotLicensedException;
import com.obnonia.proutils.servlet.ServletCaller;
import com.obnonia.proutils.vos.Site;
import com.obnonia.rest.RestClient;
import com.obnonia.rest.SiteService;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import retrofit2.Response;

public class LogInFragment extends Fragment {
    /** Pointer to the external activity interacting with this fragment */
    private OnFragmentInteractionListener activityListener;

    // UI elements
    private EditText signInPasswordText = null;
    private Button cancelLoginBtn = null;
    private Button signInBtn = null;

    private EditText username = null;
    private EditText password = null;
    private Spinner siteSpinner = null;

    // Resources
    private static String lastUser;
    private Collection<Site> sites = null;
    private DBHelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allow network calls on the main thread (the screens' licence checks on resume run there)
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clone the inflater using the activity's context
        inflater = inflater.cloneInContext(getActivity());

        // The view is returned before the site list arrives, so the fields below stay null until
        // onPostExecute runs.
        final View view = inflater.inflate(R.layout.fragment_log_in, container, false);

        TextView txtVersion = view.findViewById(R.id.txtVersion);
        txtVersion.setText(GUIUtils.getVersion(getActivity()));

        // Sites are only loaded if a login is needed
        if(ServletCaller.getInstance().checkIfLoginNeeded()){

            // Sites are fetched off the main thread; the result is written into the sites field,
            // which handleLogin later reads.
            new AsyncTask<Void, Void, Collection<Site>>() {
                protected Collection<Site> doInBackground(Void... params) {
                    sites = getSites();
                    return sites;
                }

                @Override
                protected void onPostExecute(Collection<Site> sites) {
                    super.onPostExecute(sites);

                    // An empty list also means the fetch failed, since getSites returns an empty
                    // list instead of null on any error. A fragment detached meanwhile (user left or
                    // rotated) has no activity left to show the list in.
                    if (getActivity() != null && sites != null && !sites.isEmpty()) {
                        username = (EditText) view.findViewById(R.id.signInUsernameText);
                        password = (EditText) view.findViewById(R.id.signInPasswordText);
                        siteSpinner = (Spinner) view.findViewById(R.id.siteSpinner);
                        if (lastUser != null) {
                            username.setText(lastUser);
                            password.requestFocus();
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_spinner_item, CommonUtils.getSiteNamesList(sites));
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        siteSpinner.setAdapter(dataAdapter);

                        signInPasswordText = view.findViewById(R.id.signInPasswordText);

                        cancelLoginBtn = view.findViewById(R.id.cancelLoginBtn);
                        signInBtn = view.findViewById(R.id.signInBtn);

                        // Listeners are only attached once sites exist, so the user cannot log in
                        // against an empty site list.
                        initButtons();
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.errorConnectionServer), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }.execute();
        }else {
            // Reached from onCreateView, so onAttach has already set the listener.
            activityListener.continueApplication();
        }


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            activityListener = (OnFragmentInteractionListener) context;
            db = activityListener.getDBHelper();
        } else {
            // The hosting activity must supply the listener and the database helper; any other
            // host fails at attach time.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /* Initialize Buttons control for view */
    public void initButtons() {
        signInPasswordText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean retval = false;
                //noinspection ConstantConditions
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    handleLogin(v);
                    retval = true;
                }
                return retval;
            }
        });
        signInPasswordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retval = false;
                //noinspection ConstantConditions
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    //noinspection SwitchStatementWithTooFewBranches
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            handleLogin(v);
                            retval = true;
                            break;
                        default:
                            // Do nothing
                    }
                }
                return retval;
            }
        });

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLogin(v);
            }
        });
        cancelLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    /**
     * Handle the login button press.
     *
     * @param v the Button clicked
     */
    private void handleLogin(final View v) {
        // The dialog is shown on the main thread; the authentication goes over the network, so it
        // runs in the background and its outcome is handled back on the main thread.
        final ProgressDialog pd = ProgressDialog.show(getContext(), "Please Wait", "Logging in...");

        final String user = username.getText().toString();
        final String pass = password.getText().toString();

        // Fill the database in case in needed
        String siteName = (String) siteSpinner.getSelectedItem();

        // Saves the chosen site before reading the active site id, so the id passed to
        // authentication comes from the spinner selection.
        CommonUtils.saveSites(siteName, sites, db);

        final FragmentActivity activity = getActivity();
        final Locale locale = getResources().getConfiguration().locale;
        new AsyncTask<Void, Void, Boolean>() {
            private AppNotLicensedException refusal;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Integer siteId = db.getSiteIdActive();
                    return ServletCaller.getInstance().authenticateUser(user, pass, siteId, locale);
                } catch (AppNotLicensedException apple) {
                    refusal = apple;
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean authenticated) {
                // A fragment detached meanwhile (user left or rotated) has lost its screen and dialog.
                if (getActivity() == null) return;
                // Runs on success, failure and license errors alike, so the dialog never stays open.
                pd.dismiss();
                if (authenticated) {
                    // Kept static so the username is prefilled the next time this fragment is created
                    // in the same process.
                    lastUser = user;
                    activityListener.signInPressed();
                } else if (refusal != null) {
                    HisAlert.xshow(activity, refusal.getMessage());
                } else {
                    Log.d("LOGIN", "Could not check user credentials User:" + user);
                    HisAlert.xshow(activity, getString(R.string.errorConnectionServer));
                }
            }
        }.execute();
    }


    /**
     * Return a list of sites using REST API
     *
     * @return list of sites
     */
    private Collection<Site> getSites() {
        try {
            SiteService siteService = RestClient.getStringResponseInstance().create(SiteService.class);

            Response<String> response = siteService.getSites().execute();
            String xml = response.body();

            // A failed or empty response falls through to the empty list instead of throwing.
            if (response.isSuccessful() && xml != null)
                return ExtractSitesUtil.parseSitesXml(xml);
        } catch (IOException e) {
            Log.e("RestClient: getSites()", e.getMessage(), e);
        }

        // if sites are not able to be recovered, return a empty list
        return Collections.emptyList();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        activityListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void signInPressed();

        void continueApplication();

        DBHelper getDBHelper();
    }
}
