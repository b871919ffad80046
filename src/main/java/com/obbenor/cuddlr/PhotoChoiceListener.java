/*
 * Handles the photo source picker. Item 0 opens a content chooser for any image with request code
 * 100. Item 1 opens the camera with code 200 and a file destination in shared storage. The
 * destination Uri is stored on the fragment as imageUri, which is the only record of where the
 * camera writes the picture.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.getspoonr.spoonr.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class PhotoChoiceListener implements DialogInterface.OnClickListener {
    final ProfileFragment owner;

    PhotoChoiceListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    /**
     * Returns null when external storage is not mounted, when the app-named folder under the
     * public Pictures directory cannot be created, or when destination is not 4. Otherwise it
     * returns a file Uri named IMG_ followed by the time and .jpg.
     */
    private Uri createImageUri(final int destination) {
        Uri imgUri = null;
        if (isStorageMounted()) {
            File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), this.owner.getActivity().getString(R.string.app_name));
            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    Log.d("MyCameraApp", "failed to create directory");
                    return null;
                }
            }
            // The pattern has second resolution, so two captures within the same second share a
            // file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (destination == 4) {
                imgUri = Uri.fromFile(new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"));
            }
        }
        return imgUri;
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only or removed storage is treated as unavailable.
     */
    private boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        switch (i) {
            case 0:
                Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                choosePictureIntent.setType("image/*");
                this.owner.startActivityForResult(choosePictureIntent, 100);
                break;

            case 1:
                Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Assigned before the check, so a failed lookup also clears any earlier imageUri.
                this.owner.imageUri = createImageUri(4);
                if (this.owner.imageUri == null) {
                    // Without a writable destination the camera is not started, and a toast
                    // reports the storage error.
                    Toast.makeText(this.owner.getActivity(), R.string.error_extrnal_storage, Toast.LENGTH_LONG).show();
                    break;
                }
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, this.owner.imageUri);
                this.owner.startActivityForResult(takePictureIntent, 200);
                break;

            default:
                break;
        }
    }
}
