/*
 * Shows one part, passed in as an EditPartDTO in the launching intent, across four tabs, and lets
 * the user edit and save it under a server-side lock. Pressing edit first asks LockService for a
 * lock. Once the lock is granted, a single-thread scheduler renews it at half its remaining
 * lifetime, and PartService fetches the part again before the tabs turn editable. Save sends the
 * part with the lock id through a SaveTask and closes the screen on success. Leaving edit mode,
 * the close button and onDestroy each give the lock back; lockDTO, editPartDTO and the adapter's
 * editable flag are the state these paths share.
 */
package com.obnonia.barcodescannerpro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obnonia.barcodescannerpro.adapter.DetailTabAdapter;
import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.fragment.HisFragment;
import com.obnonia.barcodescannerpro.rest.LockService;
import com.obnonia.barcodescannerpro.rest.PartService;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.utils.StyleUtils;
import com.obnonia.barcodescannerpro.utils.ViewUtils;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.LockDTO;
import com.obnonia.barcodescannerpro.vos.Part;
import com.obnonia.proutils.alerts.HisAlert;
import com.obnonia.proutils.commonutils.SimpleServiceResponse;
import com.obnonia.proutils.commonutils.StringUtils;
import com.obnonia.rest.RestClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsActivity extends HisActivity {

    /**
     * Runs the periodic lease renewals and is created in onCreate. It has to be replaced after
     * each shutdownNow, because a shut-down executor rejects any new schedule with a
     * RejectedExecutionException.
     */
    private ScheduledExecutorService renewLeaseService;

    /**
     * Holds the tab fragments and the editable flag; the edit button toggles that flag and
     * SaveTask reads it.
     */
    private DetailTabAdapter adapter = null;

    private Button editBtn = null;
    private Button saveBtn = null;
    private Button closeBtn = null;
    private ViewPager viewPager = null;

    /**
     * The part on screen. It is replaced by the server's copy when edit mode starts, and it is the
     * same object that save hands to SaveTask.
     */
    private EditPartDTO editPartDTO = null;
    /**
     * Non-null only while a lock is held. The lock callback sets it, and releaseLock clears it
     * without waiting for the release call to answer.
     */
    private LockDTO lockDTO = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUtils.setActivityStyle(this, getApplicationContext());

        setContentView(R.layout.activity_details);
        renewLeaseService = Executors.newScheduledThreadPool(1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onStart, so the layout set in onCreate is in place before any
        // view is looked up.
        initActivity();
    }

    private void initActivity() {
        Intent intent = getIntent();
        editPartDTO = (EditPartDTO) intent.getSerializableExtra("editpartdto");

        Part part = editPartDTO.getPart();
        // A part flagged deleted or sold still gets its tabs, only with a notice first, and
        // enableEditMode later refuses to edit it. Without a part the screen closes at once and no
        // listeners are set.
        if (part != null) {
            if (Boolean.TRUE.equals(part.getDeleted())) {
                ViewUtils.showDialog(getString(R.string.info_title), getString(R.string.deleted_part), this);
            } else if (Boolean.TRUE.equals(part.getSold())) {
                ViewUtils.showDialog(getString(R.string.info_title), getString(R.string.sold_part), this);
            }

            initTabLayout();
            initListeners();

        } else {
            Toast.makeText(getApplicationContext(), R.string.part_not_found, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initTabLayout() {
        editBtn = findViewById(R.id.editBtn);
        saveBtn = findViewById(R.id.saveBtn);
        closeBtn = findViewById(R.id.closeBtn);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Part"));
        tabLayout.addTab(tabLayout.newTab().setText("Notes/Log"));
        tabLayout.addTab(tabLayout.newTab().setText("Assembly"));
        tabLayout.addTab(tabLayout.newTab().setText("Prescribed Parts"));

        // The adapter is given the tab count, four here, so the pager has one page per tab.
        adapter = new DetailTabAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());

        // Tapping a tab moves the pager. The TabLayoutOnPageChangeListener added last moves the
        // tab strip when the pager is swiped, and onPageSelected refreshes the page that comes
        // into view.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
                adapter.setCurrentTab(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager = findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = adapter.getItem(position);
                adapter.setCurrentTab(position);
                ((HisFragment) fragment).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void initListeners() {
        // The identifier is captured once here, so the click handlers keep using it even after a
        // refetch replaces editPartDTO.
        final String identifier = getIdentifier();
        ImageView cameraImage = findViewById(R.id.cameraImage);
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a part with a non-empty tag opens the image screen, which receives the
                // identifier as its "tag" extra.
                if (StringUtils.isNullOrEmpty(editPartDTO.getPart().getTag())) {
                    Toast.makeText(DetailsActivity.this, "Cannot upload image for parts with no tag", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                    intent.putExtra("tag", identifier);
                    DetailsActivity.this.startActivity(intent);
                }
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: leaving edit mode releases the lock, and entering it starts
                // the lock request.
                if (adapter.isEditable()) {
                    disableEditMode();
                } else {
                    enableEditMode(identifier);
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPartDetail returns the field itself, so setting the lock id here also changes
                // the part the activity holds.
                EditPartDTO editPartDTO = getPartDetail();

                if (lockDTO != null) {
                    editPartDTO.setLockId(lockDTO.getLockId());
                }

                SaveTask saveTask = new SaveTask(editPartDTO);
                saveTask.execute();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is given back before finishing. Because releaseLock clears lockDTO, the
                // later call in onDestroy finds nothing to release.
                releaseLock();
                finish();
            }
        });
    }

    private void disableEditMode() {
        // The lock is released before the tabs are switched back to read-only, and its renewals
        // stop with it (a fresh pool serves the next edit).
        renewLeaseService.shutdownNow();
        renewLeaseService = Executors.newScheduledThreadPool(1);
        releaseLock();
        adapter.setEditable(false);
        for (int i = 0; i < adapter.getNumberOfTabs(); i++) {
            Fragment fragment = adapter.getItem(i);
            if (fragment instanceof HisFragment) {
                ((HisFragment) fragment).refresh();
            }

        }
    }

    private void enableEditMode(final String identifier) {
        // As in initActivity, a null deleted or sold flag counts as not set.
        if (Boolean.TRUE.equals(editPartDTO.getPart().getDeleted()) || Boolean.TRUE.equals(editPartDTO.getPart().getSold())) {
            Toast.makeText(this, "Cannot edit part as it is sold or deleted", Toast.LENGTH_LONG).show();
            return;
        }

        // The lock and its renewal schedule are set up only once per held lock; pressing edit
        // again while a lock is held goes straight to refetching the part. Without a lock, the
        // lock is asked for and its answer comes back here with the lock held.
        if (lockDTO == null) {
            getLockForEditing(identifier);
            return;
        }

        // With the lock held, the part is fetched again so the editor starts from the server's
        // copy. The tabs become editable only when the answer is successful and has a body.
        PartService partService = RestClient.getInstance().create(PartService.class);
        partService.getPart(identifier).enqueue(new Callback<EditPartDTO>() {
            @Override
            public void onResponse(Call<EditPartDTO> call, Response<EditPartDTO> response) {
                if (response.isSuccessful() && response.body() != null) {
                    editPartDTO = response.body();
                    adapter.setEditable(true);
                    for (int i = 0; i < adapter.getNumberOfTabs(); i++) {
                        Fragment fragment = adapter.getItem(i);
                        if (fragment instanceof HisFragment) {
                            ((HisFragment) fragment).refresh();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<EditPartDTO> call, Throwable t) {
                // On a network failure the lock stays held and keeps renewing while the tabs stay
                // read-only. Pressing edit again skips the lock request and retries this fetch.
                Toast.makeText(DetailsActivity.this, "Error refreshing part details", Toast.LENGTH_LONG).show();
                Log.e("DetailsActivity", "Error refreshing part details", t);
            }
        });
    }

    /**
     * Prefers the tag and falls back to the inventory number only when the tag is null. For
     * example, a null tag with invnumber 42 gives "42", while an empty tag is returned as it is.
     */
    private String getIdentifier() {
        String tag = editPartDTO.getPart().getTag();
        String invnumber = String.valueOf(editPartDTO.getPart().getInvnumber());
        return tag == null ? invnumber : tag;
    }

    /**
     * The outcome of the release call is only logged. lockDTO is cleared right away either way, so
     * the next edit asks for a new lock.
     */
    private void releaseLock() {

        if (lockDTO != null) {
            LockService lockService = RestClient.getInstance().create(LockService.class);
            lockService.releaseLock(lockDTO.getLockId()).enqueue(new Callback<LockDTO>() {
                @Override
                public void onResponse(Call<LockDTO> call, Response<LockDTO> response) {
                    if (!response.isSuccessful()) {
                        String body = response.body() != null ? response.body().toString() : "";
                        Log.e("LOCK SERVICE",
                                com.obnonia.barcodescannerpro.utils.StringUtils.objectToString(body, ""));
                    }
                }

                @Override
                public void onFailure(Call<LockDTO> call, Throwable t) {
                    Log.e("LOCK SERVICE", t.getMessage());
                }
            });
        }

        lockDTO = null;
    }

    private void getLockForEditing(final String identifier) {

        LockService lockService = RestClient.getInstance().create(LockService.class);

        // Android refuses network calls on the UI thread, so the lock is asked for in the
        // background and the answer comes back on the UI thread.
        lockService.getLock(identifier).enqueue(new Callback<LockDTO>() {
            @Override
            public void onResponse(Call<LockDTO> call, Response<LockDTO> lockResponse) {
                LockDTO lock = lockResponse.body();
                if (lockResponse.isSuccessful() && lock != null) {
                    // A second answer (edit pressed twice) finds the lock already held; a lock
                    // that comes after the screen is gone is given back at once.
                    if (lockDTO == null) {
                        lockDTO = lock;
                        if (isDestroyed()) {
                            releaseLock();
                            return;
                        }
                        // Renewal is scheduled before the second enableEditMode call. That call
                        // now finds lockDTO set and goes on to fetch the part.
                        setUpAutomaticLockRenewal(lockDTO.getLockId());
                        enableEditMode(identifier);
                    }
                    return;
                }
                try {
                    // A 500 with a body is read as a server message in SimpleServiceResponse form and
                    // shown as is; any other failure gets a generic toast. Either way the screen
                    // stays out of edit mode.
                    if (lockResponse.code() == HttpURLConnection.HTTP_INTERNAL_ERROR && lockResponse.errorBody() != null) {
                        String errorBody = lockResponse.errorBody().string();
                        SimpleServiceResponse simpleServiceResponse = new Gson().fromJson(errorBody, SimpleServiceResponse.class);
                        Toast.makeText(DetailsActivity.this, simpleServiceResponse.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DetailsActivity.this, "Error getting lock on part", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    // If reading the error body fails, the failure is only logged and the user
                    // sees no message.
                    Log.e(editPartDTO.getPart().getTag(), "Error locking part for edit");
                }
                Log.e("DetailsActivity", "Unable to lock part for editing");
            }

            @Override
            public void onFailure(Call<LockDTO> call, Throwable t) {
                // A network failure is only logged: the user sees no toast and the screen stays
                // read-only.
                Log.e(editPartDTO.getPart().getTag(), "Error locking part for edit");
                Log.e("DetailsActivity", "Unable to lock part for editing");
            }
        });
    }

    /**
     * Builds a task that asks the server to extend the lease of the given lock id, then schedules
     * it on renewLeaseService.
     */
    private void setUpAutomaticLockRenewal(final Long lockId) {
        Runnable renewLock = new Runnable() {
            @Override
            public void run() {
                LockService lockService = RestClient.getInstance().create(LockService.class);
                lockService.renewLease(lockId).enqueue(new Callback<LockDTO>() {
                    @Override
                    public void onResponse(Call<LockDTO> call, Response<LockDTO> response) {
                        if (!response.isSuccessful()) {
                            // A refused renewal warns the user to save now, while a network
                            // failure in onFailure is only logged.
                            Toast.makeText(DetailsActivity.this,
                                    "Could not renew lock for editing. Please save now to guarantee the work is saved correctly",
                                    Toast.LENGTH_SHORT).show();
                            Log.e(editPartDTO.getPart().getTag(),
                                    String.format("Error renewing lock for edit part: lockId=%d, msg=%s", lockId, response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<LockDTO> call, Throwable t) {
                        Log.e(editPartDTO.getPart().getTag(),
                                String.format("Error renewing lock for edit part: lockId=%d, msg=%s", lockId, t.getMessage()));
                    }
                });
            }
        };

        // Half of the lease's remaining lifetime, in whole seconds, is used as both the first
        // delay and the period. With the expiry 600000 ms ahead, delay = 600000 / 1000 / 2 = 300,
        // so a renewal runs every 300 s.
        long delay = (lockDTO.getExpiryTimeStamp().getTime() - System.currentTimeMillis()) / 1000 / 2;
        // The pool has a single thread, so renewals never overlap. shutdownNow in disableEditMode
        // and onDestroy is what stops them.
        renewLeaseService.scheduleAtFixedRate(renewLock, delay, delay, TimeUnit.SECONDS);
    }

    /**
     * Returns the same instance the activity holds, so callers that change it change the
     * activity's part.
     */
    public EditPartDTO getPartDetail() {
        return editPartDTO;
    }

    //Gathers the result from the bar code scanner.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans, and results that IntentIntegrator does not recognise as its own, are
        // dropped without a message.
        if (resultCode == RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null) {
                // Only location tags go on, as a broadcast with action
                // Constants.INTENT_BARCODE_SCANNER_RESULT and the scanned text in the "result"
                // extra.
                if (com.obnonia.barcodescannerpro.utils.StringUtils.isLocationTag(result.getContents())) {
                    Intent intent = new Intent(Constants.INTENT_BARCODE_SCANNER_RESULT);
                    intent.putExtra("result", result.getContents());
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Not a location", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the renewals and gives back any lock still held, so leaving the screen by back or
        // by finish also frees the part.
        renewLeaseService.shutdownNow();
        releaseLock();
    }

    /**
     * Saves the part off the UI thread, and onPostExecute reports the response, or null, on the UI
     * thread.
     */
    private final class SaveTask extends AsyncTask<Void, Exception, Response<EditPartDTO>> {

        /**
         * The DTO given at construction, which the save button takes from getPartDetail.
         */
        private final EditPartDTO editPartDTO;

        public SaveTask(EditPartDTO editPartDTO) {
            this.editPartDTO = editPartDTO;
        }

        @Override
        protected Response<EditPartDTO> doInBackground(Void... params) {
            // Outside edit mode no request is sent and null is returned.
            if (!adapter.isEditable()) {
                return null;
            }

            PartService partService = RestClient.getInstance().create(PartService.class);

            try {
                // The active site id comes from the local database before the call. execute() runs
                // the request synchronously, which is allowed on this background thread.
                editPartDTO.setUserSiteId(BarcodeScannerDBHelper.getInstance(DetailsActivity.this).getSiteIdActive());
                editPartDTO.setLockId(lockDTO.getLockId());
                return partService.editPart(getIdentifier(), editPartDTO).execute();
            } catch (IOException e) {
                Log.e("Save Task", "Error saving part with tag: " +
                        editPartDTO.getPart().getTag(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response<EditPartDTO> response) {
            // null means either that no request was sent or that an IOException occurred, and
            // adapter.isEditable() picks the message.
            if (response == null) {
                if (!adapter.isEditable()) {
                    Toast.makeText(DetailsActivity.this, "Saved part successfully", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(DetailsActivity.this, R.string.could_not_communicate_with_server, Toast.LENGTH_LONG).show();
                }
            } else if (response.isSuccessful()) {
                Toast.makeText(DetailsActivity.this, "Saved part successfully", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The body of a failed response is read as a SimpleServiceResponse and its message
                // is passed to HisAlert.xshow. If there is no body or reading it fails, the
                // generic alert below is shown.
                if (response.errorBody() != null) {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleServiceResponse simpleResponse = new Gson().fromJson(errorBody, SimpleServiceResponse.class);
                        HisAlert.xshow(DetailsActivity.this, simpleResponse.getMsg());
                        return;
                    } catch (IOException e) {
                        Log.d(DetailsActivity.class.getSimpleName(), "SaveTask: ", e);
                    }
                }
                HisAlert.xshow(DetailsActivity.this,
                        "Could not save part due to communication error with the server.");
            }
        }
    }
}
