/*
 * Lists images as thumbnails with a checkbox each, and records which ones are selected in the
 * ImageVO items themselves. Each bind starts a background task that fetches the bitmap. If the row
 * still shows the same position, the task scales the bitmap to a thumbnail and attaches a click
 * listener. A long press toggles selection and switches the adapter into removing mode, after
 * which tapping a thumbnail toggles selection instead of opening a full-screen preview. Positions
 * travel through view tags, so recycled rows act on the image they currently show.
 */
package com.obnonia.barcodescannerpro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnonia.barcodescannerpro.R;
import com.obnonia.proutils.vos.ImageVO;

import java.util.ArrayList;

/**
 * Adapter for the images list
 */
public class ImageAdapter extends BaseAdapter {

    private ArrayList<ImageVO> imagesData = null;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared by all rows: once true, a tap on any thumbnail toggles selection until
     * setIsRemoving(false) is called.
     */
    private Boolean isRemoving;

    private static final int WIDTH_SCALE_RATIO = 10;
    private static final int HEIGHT_SCALE_RATIO = 10;

    public ImageAdapter(Context mContext, ArrayList<ImageVO> images) {
        this.mContext = mContext;
        this.imagesData = images;
        mInflater = LayoutInflater.from(this.mContext);
        isRemoving = false;
    }

    @Override
    public int getCount() {
        return imagesData.size();
    }

    /**
     * Images are reached through the list passed to the constructor, so this adapter offers no
     * item and no distinct id per row.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        protected ImageView image;
        protected CheckBox check;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_list_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.image = convertView.findViewById(R.id.vehicleImage);
            viewHolder.check = convertView.findViewById(R.id.vehicleImageCB);
            viewHolder.image.setPadding(0,0,0,0);
            viewHolder.image.setAdjustViewBounds(true);
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.vehicleImage, viewHolder.image);
            convertView.setTag(R.id.vehicleImageCB, viewHolder.check);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The checkbox and image tags carry the position so their click handlers find the current
        // image after recycling, even before the bitmap arrives.
        viewHolder.check.setTag(position);
        viewHolder.image.setTag(position);
        // A new task runs on every bind; a task that finishes after its row was rebound to another
        // position leaves the row to that position's task.
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // This runs off the UI thread with the position captured for this bind, and
                // onPostExecute drops a result whose row has since moved on.
                return imagesData.get(position).getImage();
            }

            @Override
            protected void onPostExecute(Bitmap imageBitmap) {
                super.onPostExecute(imageBitmap);
                if (!Integer.valueOf(position).equals(viewHolder.image.getTag())) {
                    return;
                }
                viewHolder.image.setImageBitmap(scaleImage(imageBitmap));
                // The click listener is set only when the bitmap arrives; the tag is set on bind.
                viewHolder.image.setOnClickListener(getImageListener(viewHolder));
            }
        };
        task.execute();

        

        // The checkbox is reset from the model on every bind, because a recycled row may still
        // show the previous image's state.
        viewHolder.check.setChecked(imagesData.get(position).isSelected());

        // The listeners set on each bind replace the previous ones and read the position from the
        // view's tag.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                changeCheckBoxState(pos, viewHolder);

            }
        });

        viewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Integer pos = (Integer) v.getTag();
                changeCheckBoxState(pos, viewHolder);
                // Entering removing mode here is what makes later taps toggle selection instead of
                // previewing.
                isRemoving = true;
                // The long press is consumed, so the click on release does not toggle it back.
                return true;
            }
        });

        return convertView;
    }

    /**
     * The listener reads the position from the tapped view's tag at click time, while viewHolder
     * ties the toggle to this row's checkbox.
     */
    private View.OnClickListener getImageListener(final ViewHolder viewHolder) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                if (isRemoving) {
                    changeCheckBoxState(pos, viewHolder);
                } else {
                    final Dialog previewDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Because the dialog is not cancelable, the back key leaves it open and only
                    // the close button dismisses it.
                    previewDialog.setCancelable(false);
                    previewDialog.setContentView(R.layout.preview_image);
                    RelativeLayout previewLayout = previewDialog.findViewById(R.id.imagePreviewRL);
                    Button closeBtn = previewDialog.findViewById(R.id.closePReviewBtn);
                    ImageView ivPreview = previewDialog.findViewById(R.id.previewIV);
                    // The preview shows the full bitmap, fetched here on the UI thread, not the
                    // scaled thumbnail.
                    ivPreview.setImageBitmap(imagesData.get(pos).getImage());
                    previewLayout.setBackgroundResource(R.color.white);
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewDialog.dismiss();

                        }
                    });
                    previewDialog.show();

                }

            }
        };
    }

    /**
     * Flips selection in both the checkbox and the ImageVO, so the state survives recycling; for
     * example, a selected image becomes unselected and its box is unchecked.
     */
    private void changeCheckBoxState(Integer pos, ViewHolder viewHolder) {
        ImageVO image = imagesData.get(pos);
        if (image.isSelected()) {
            viewHolder.check.setChecked(false);
            image.setSelected(false);
        } else {
            viewHolder.check.setChecked(true);
            image.setSelected(true);
        }
        // Refreshing rebinds the visible rows, which starts a fresh bitmap task for each of them.
        notifyDataSetChanged();
    }

    // Scale image to a fixed thumbnail size
    public Bitmap scaleImage(Bitmap picture) {
        // Every thumbnail is forced to 160 by 120 whatever its source shape. A 640 by 480 photo
        // keeps its proportions, while a 1000 by 500 one is distorted, since its width shrinks by
        // 0.16 and its height by 0.24.
        int newWidth = 160;
        int newHeight = 120;
        return Bitmap.createScaledBitmap(picture, newWidth, newHeight, true);
    }

    public void setIsRemoving(Boolean isRemoving) {
        this.isRemoving = isRemoving;
    }

}
