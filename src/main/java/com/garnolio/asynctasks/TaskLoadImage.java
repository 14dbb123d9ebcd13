package com.garnolio.asynctasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garnolio.php_manager.PhpRequest;

/**
 * Downloads one cover image into an image view. A failed request or an undecodable answer leaves
 * the view without a picture. The view's tag must still be the URL when the image arrives, so a
 * reused list row never shows another show's cover.
 */
public class TaskLoadImage extends AsyncTask<Void, Void, Bitmap> {
    private ImageView imageView;
    private String imageUrl;

    public TaskLoadImage(ImageView imageView, String imageUrl) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        imageView.setTag(imageUrl);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        byte[] image = PhpRequest.getBytes(imageUrl);
        return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null && imageUrl.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
