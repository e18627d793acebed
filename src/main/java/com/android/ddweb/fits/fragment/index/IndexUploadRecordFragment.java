/*
 * Gets a photo from the camera or the gallery, shrinks it, writes it to the fixed file temp.jpg in
 * a "fits" folder and uploads it with a multipart post. openLocalCamera and opengallery start
 * activities for a result, and onActivityResult loads the image into the shared field bm according
 * to the request code. Every handled branch ends in doImageUpdate, which uploads bm or shows a
 * failure toast when it is null. loadImage then shows the uploaded image from the relative path it
 * is given, and bm is recycled when the view is destroyed.
 */
package com.android.ddweb.fits.fragment.index;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.upload.HttpMultipartPost;
import com.android.ddweb.fits.network.req.ReqPackageUploadImage;
import com.android.kstone.util.BitmapUtil;
import com.android.kstone.util.ImageTools;
import com.android.kstone.util.ImageUtil;

import java.io.File;

public class IndexUploadRecordFragment extends
		BaseFragment {
	private static final int IMAGE_FROM_CAMERA = 17;// 系统相机
	private static final int IMAGE_FROM_CUSTOME_CAMERA = 16;// /自定义相机

	private static final String IMAGE_NAME = "temp.jpg";

	private static final int IMAGE_FROM_PHOTOS = 18;// 相册

	/**
	 * Computed once when the class is loaded; if external storage is not mounted then,
	 * getSDCardPath returns "" and the folder becomes a path starting at the root, such as
	 * "/fits".
	 */
	private static final String IMAGE_PATH = getSDCardPath() + File.separator
			+ "fits";

	private ImageView imageView;
	private View layoutView = null;
    /**
     * Bounds passed to every resizeBitmap call, as width 768 and height 1024.
     */
    private int IMAGE_HEIGHT = 1024;
    private int IMAGE_WIDTH = 768;
	/**
	 * The bitmap most recently produced in onActivityResult; doImageUpdate uploads it, and
	 * recycleBitmap releases it.
	 */
	private Bitmap bm = null;

	private String imagePath = "";

    private TextView index_take_gallery,index_take_photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.activity_index_upload, container, false);
		initView();
		return layoutView;
	}

	private void initView() {
        index_take_gallery = (TextView)layoutView.findViewById(R.id.index_take_gallery);
        index_take_photo = (TextView)layoutView.findViewById(R.id.index_take_photo);

        index_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocalCamera();
            }
        });

        index_take_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opengallery();
            }
        });

		imageView = (ImageView) layoutView.findViewById(R.id.uploadimage);
	}

	/**
	 * Returns the external storage root, or "" when the storage state is not MEDIA_MOUNTED.
	 */
	private static String getSDCardPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		if (sdDir == null) {
			return "";
		} else {
			return sdDir.toString();
		}

	}

	/**
	 * The camera app is asked to write the full photo to IMAGE_PATH/temp.jpg through EXTRA_OUTPUT,
	 * so the result branch reads that file instead of the returned Intent.
	 */
	public void openLocalCamera() {
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(new File(IMAGE_PATH, IMAGE_NAME));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, IMAGE_FROM_CAMERA);
			} else {
				Toast.makeText(mActivity, "请检查存储设备", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The picked image comes back as a content Uri in the result Intent, which the
	 * IMAGE_FROM_PHOTOS branch resolves.
	 */
	private void opengallery() {
		try {
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(i, IMAGE_FROM_PHOTOS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Releases the bitmap after the view is torn down, so it is not held across view
		// recreation.
		recycleBitmap();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result returns here, so no upload and no failure toast happen.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case IMAGE_FROM_CUSTOME_CAMERA:
			try {
                imagePath = IMAGE_PATH + File.separator + IMAGE_NAME;
                bm = BitmapUtil
                        .resizeBitmap(imagePath, IMAGE_WIDTH, IMAGE_HEIGHT);

                if (bm != null) {
                    BitmapUtil.bitmapToFile(bm, imagePath);
                }
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				if (bm != null) {
					if (!bm.isRecycled()) {
						bm.recycle();
						bm = null;
					}
				}
			} finally {
				doImageUpdate();
			}
			break;

		case IMAGE_FROM_CAMERA:

			try {
                imagePath = IMAGE_PATH + File.separator + IMAGE_NAME;
                bm = BitmapUtil
                        .resizeBitmap(imagePath, IMAGE_WIDTH, IMAGE_HEIGHT);

                // The shrunk photo is rotated by the degree BitmapUtil reads from the file and
                // then written back over the same file.
                int degree = BitmapUtil.readPictureDegree(imagePath);
                bm = BitmapUtil.rotatingImage(degree, bm);
                if (bm != null) {
                    BitmapUtil.bitmapToFile(bm, imagePath);
                }
			} catch (Exception e) {
				e.printStackTrace();
				recycleBitmap();
			} catch (OutOfMemoryError e) {
				if (bm != null) {
					if (!bm.isRecycled()) {
						bm.recycle();
						bm = null;
					}
				}
			} finally {
				// The finally block runs even after an exception or OutOfMemoryError, so a null bm
				// still leads to the failure toast.
				doImageUpdate();
			}

			break;
		case IMAGE_FROM_PHOTOS:
			if (data != null) {
				try {
					Uri originalUri = data.getData();
					imagePath = "";
					String[] proj = { MediaStore.Images.Media.DATA };

					// Asks the media provider for the file path of the picked image in the DATA
					// column.
					Cursor cursor = mActivity.managedQuery(originalUri, proj, null, null, null);

					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

						// imagePath stays empty when the cursor is null or empty.
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            imagePath = cursor.getString(column_index);
						}
					}

                    // With no file path, the image is decoded straight from the content Uri,
                    // shrunk and written to temp.jpg.
                    if (TextUtils.isEmpty(imagePath)) {
                        ContentResolver resolver = mActivity.getContentResolver();
                        bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (bm != null) {
                            bm = BitmapUtil
                                    .resizeBitmap(bm, IMAGE_WIDTH, IMAGE_HEIGHT);
                            if (bm != null) {
                                BitmapUtil.bitmapToFile(bm,
                                        IMAGE_PATH + File.separator
                                                + IMAGE_NAME);
                            }
                        }
                    } else {
                        Log.e("#########",IMAGE_PATH+">>>>>"+IMAGE_WIDTH+">>>"+IMAGE_HEIGHT);
                        // With a file path, the image is shrunk from that file and the copy goes
                        // to temp.jpg, so the picked file itself is not overwritten.
                        bm = BitmapUtil
                                .resizeBitmap(imagePath, IMAGE_WIDTH, IMAGE_HEIGHT);

                        if (bm != null) {
                            BitmapUtil.bitmapToFile(bm,
                                    IMAGE_PATH + File.separator + IMAGE_NAME);
                        }
                    }
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					recycleBitmap();
				} finally {
					doImageUpdate();
				}
			}
			break;
		}
	}

	/**
	 * bm is set to null only when it was recycled here; an already recycled bitmap stays
	 * referenced.
	 */
	private void recycleBitmap() {
		if (bm != null) {
			if (!bm.isRecycled()) {
				bm.recycle();
				bm = null;
			}
		}
	}

	public void save(){}
	/**
	 * Writes bm to IMAGE_PATH/temp.jpg through ImageTools and posts the resulting file to the
	 * image upload URL from ReqPackageUploadImage.
	 */
	public void doImageUpdate() {
		if (bm != null) {
			File file = ImageTools.savePhotoToSDCard(bm, IMAGE_PATH,
					IMAGE_NAME);
			HttpMultipartPost task = new HttpMultipartPost(
					ReqPackageUploadImage.uploadFileImage(), file, mActivity);
			task.execute();
		} else {
			Toast.makeText(mActivity, "图片获取失败", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * An empty path is reported as a failed upload; otherwise it is appended to a fixed server
	 * base URL, the upload controls are hidden and the image is loaded into imageView.
	 */
	public void loadImage(String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(mActivity, "图片上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		String imageUrl = "http://app.example:8080/deadmine/" + url;
		layoutView.findViewById(R.id.uploadlayout).setVisibility(View.GONE);
		ImageUtil.loadImage(imageUrl, imageView);

		Toast.makeText(mActivity, "图片上传成功", Toast.LENGTH_SHORT).show();
	}

	public void resetView() {

	}
}
