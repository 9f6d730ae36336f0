// Stand-in for android-gif-drawable (its native decoder does not load on the JVM host): the GIF
// is decoded by Android's own ImageDecoder into an AnimatedImageDrawable.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends DrawableWrapper {

	public GifDrawable(Resources res, int id) throws IOException {
		super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(res, id)));
	}

	// 不是图片的文件抛出IOException
	public GifDrawable(String filePath) throws IOException {
		super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(filePath))));
	}

	// 播放动画；只有一帧的GIF不动
	public void start() {
		if (getDrawable() instanceof Animatable) {
			((Animatable) getDrawable()).start();
		}
	}
}
