/*
 * Connects uCrop to Boxing's crop hook. Starting a crop turns Boxing's crop option into uCrop
 * settings and opens the crop screen from the given fragment under the given request code.
 * Finishing a crop reads the cropped image's URI back out of the result intent.
 */
package cn.galsalor.classinsdk.support

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.fragment.app.Fragment

import com.bilibili.boxing.loader.IBoxingCrop
import com.bilibili.boxing.model.config.BoxingCropOption
import com.yalantis.ucrop.UCrop

class BoxingUCrop : IBoxingCrop {

    override fun onStartCrop(
            context: Context,
            fragment: Fragment,
            cropOption: BoxingCropOption,
            path: String,
            requestCode: Int
    ) {
        val uri = Uri.Builder().scheme("file").appendPath(path).build()
        val option = UCrop.Options()
        option.setStatusBarColor(context.getColor(android.R.color.black))
        option.setToolbarColor(context.getColor(android.R.color.black))
        option.setToolbarWidgetColor(context.getColor(android.R.color.white))
        option.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        // Size limits, aspect ratio, bottom controls and free-style cropping come straight from
        // the Boxing option. The output is always JPEG, with black bars and white toolbar widgets.
        option.withMaxResultSize(cropOption.maxWidth, cropOption.maxHeight)
        option.withAspectRatio(cropOption.aspectRatioX, cropOption.aspectRatioY)
        option.setHideBottomControls(cropOption.hideBottomControls)
        option.setFreeStyleCropEnabled(cropOption.freeStyleCropEnabled)

        UCrop.of(uri, cropOption.destination)
                .withOptions(option)
                .start(context, fragment, requestCode)
    }

    override fun onCropFinish(resultCode: Int, data: Intent?): Uri? {
        // resultCode is not checked. A null intent gives null; otherwise the method returns
        // whatever output URI uCrop stored in the intent.
        val resultUri = data?.let { UCrop.getOutput(it) }
        return resultUri
    }
}
