/*
 * Grabs the screen by running su, reading raw bytes from /dev/graphics/fb0 and converting them
 * into ARGB ints for a Bitmap. The display size and pixel format set how many bytes are read and
 * which converter runs. Each converter writes one int per pixel and clears the static blank flag
 * when it meets a non-empty pixel. captureFramebuffer resets that flag first, and being
 * synchronized stops two captures from sharing it at once. An empty frame, or a format with no
 * converter, gives null.
 */
package com.sytadex.go.touchhelperex.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class ScreenshotCapture {

	// check whether taken screenshot is blank
	private static boolean blank = true;

	/**
	 * Reads a screenshot from the framebuffer through su.
	 * 
	 * @param context
	 * @return the screenshot, or null if it is blank
	 * @throws Exception
	 */
	public static synchronized Bitmap captureFramebuffer(Context context, float ledOffDelaySeconds) throws Exception {
		Bitmap bitmap = null;
		// Resetting is needed because the flag is static and would otherwise carry over the last
		// capture's result.
		blank = true;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// Determine resolution
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Width and height are put in portrait order, so 1280x720 becomes 720 wide and 1280 high.
		if (width > height) {
			int temp = width;
			width = height;
			height = temp;
		}

		// Determine bytes per pixel
		int format = display.getPixelFormat();
		PixelFormat info = new PixelFormat();
		PixelFormat.getPixelFormatInfo(format, info);

		// Create buffer
		byte[] pixelsBuffer = new byte[width * height * info.bytesPerPixel];

		Process process = Runtime.getRuntime().exec("su\n");
		DataOutputStream outs = new DataOutputStream(process.getOutputStream());
		outs.write("cat /dev/graphics/fb0\n".getBytes("ASCII"));
		// Closing stdin lets the shell end once cat is done.
		outs.close();

		// Read the raw data from the framebuffer
		InputStream stdout = process.getInputStream();
		DataInputStream dis = new DataInputStream(stdout);
		// readFully blocks until the buffer is full and throws EOFException if the stream ends
		// first; bytes past the buffer are not read.
		dis.readFully(pixelsBuffer);
		dis.close();
		process.destroy();

		// Convert to integers and create the image bitmap
		int[] colours = new int[width * height];
		convertPixels(pixelsBuffer, colours, format);
		if (!blank) {
			bitmap = Bitmap.createBitmap(colours, width, height, Bitmap.Config.ARGB_8888);
		}
		return bitmap;
	}

	
	private static int readInt(byte[] array, int offset) {
		// Little-endian: byte 0 is the lowest byte. Masks stop sign extension of the bytes.
		return (0x000000FF & array[offset]) | (0x0000FF00 & (array[offset + 1] << 8)) | (0x00FF0000 & (array[offset + 2] << 16)) | (0xFF000000 & (array[offset + 3] << 24));
	}

	/**
	 * The same little-endian read over three bytes, with alpha forced to opaque.
	 */
	private static int read24BitPixel(byte[] array, int offset) {
		return 0xFF000000 | (0x000000FF & array[offset]) | (0x0000FF00 & (array[offset + 1] << 8)) | (0x00FF0000 & (array[offset + 2] << 16));
	}

	/**
	 * Reads two bytes little-endian. As a short, the top bit becomes the sign; the converters'
	 * masks remove the sign extension.
	 */
	private static short readShort(byte[] array, int offset) {
		return (short) ((0x00FF & array[offset]) | (0xFF00 & (array[offset + 1] << 8)));
	}

	/**
	 * For a format not listed here, colours stays all zero and blank stays set, so the capture
	 * returns null.
	 */
	private static void convertPixels(byte[] pixels, int[] colours, int format) {
		// format 5: 32-bit pixels taken over without conversion
		if (format == 5) {
			convert32BitAbgr(pixels, colours);
		} else if (format == PixelFormat.RGBA_8888) {
			convert32BitArgb(pixels, colours);
		} else if (format == PixelFormat.RGBX_8888) {
			convert32BitOpaque(pixels, colours);
		} else if (format == PixelFormat.RGB_888) {
			convert24Bit(pixels, colours);
		} else if (format == PixelFormat.RGB_565) {
			convert16Bit565(pixels, colours);
		} else if (format == PixelFormat.RGBA_4444) {
			convert16Bit4444(pixels, colours);
		} else if (format == PixelFormat.RGBA_5551) {
			convert16Bit5551(pixels, colours);
		}
	}

	private static void convert32BitAbgr(byte[] pixels, int[] colours) {
		int count = colours.length;
		int pixel;
		for (int i = 0; i < count; i++) {
			pixel = readInt(pixels, i * 4);
			colours[i] = pixel;
			if (pixel != 0) {
				blank = false;
			}
		}
	}

	private static void convert32BitArgb(byte[] pixels, int[] colours) {
		int count = colours.length;
		int pixel;
		for (int i = 0; i < count; i++) {
			pixel = readInt(pixels, i * 4);
			// Swaps the lowest and third bytes into ARGB order: 0x80332211 becomes 0x80112233.
			colours[i] = (pixel & 0xFF000000) | ((pixel & 0xFF) << 16) | (pixel & 0xFF00) | ((pixel & 0x00FF0000) >> 16);
			if (pixel != 0) {
				blank = false;
			}
		}
	}

	private static void convert32BitOpaque(byte[] pixels, int[] colours) {
		int count = colours.length;
		int pixel;
		for (int i = 0; i < count; i++) {
			pixel = readInt(pixels, i * 4);
			// The same swap with alpha forced to 0xFF. The blank test looks only at the colour
			// bits, because alpha is always set here.
			colours[i] = 0xFF000000 | ((pixel & 0xFF) << 16) | (pixel & 0xFF00) | ((pixel & 0x00FF0000) >> 16);
			if ((colours[i] & 0x00FFFFFF) != 0) {
				blank = false;
			}
		}

	}

	private static void convert24Bit(byte[] pixels, int[] colours) {
		int count = colours.length;
		int pixel;
		for (int i = 0; i < count; i++) {
			pixel = read24BitPixel(pixels, i * 3);
			// The same byte swap for three-byte pixels, with an opaque alpha.
			colours[i] = 0xFF000000 | ((pixel & 0xFF) << 16) | (pixel & 0xFF00) | ((pixel & 0x00FF0000) >> 16);
			if ((pixel & 0x00FFFFFF) != 0) {
				blank = false;
			}
		}
	}

	private static void convert16Bit565(byte[] pixels, int[] colours) {
		int count = colours.length;
		short pixel;
		for (int i = 0; i < count; i++) {
			pixel = readShort(pixels, i * 2);
			// Moves each 5 or 6 bit field to the top of its 8-bit channel, so 0xFFFF becomes
			// 0xFFF8FCF8.
			colours[i] = 0xFF000000 | ((pixel & 0xF800) << 8) | ((pixel & 0x07E0) << 5) | ((pixel & 0x001F) << 3);
			if ((colours[i] & 0x00FFFFFF) != 0) {
				blank = false;
			}
		}
	}

	private static void convert16Bit4444(byte[] pixels, int[] colours) {
		int count = colours.length;
		short pixel;
		for (int i = 0; i < count; i++) {
			pixel = readShort(pixels, i * 2);
			// Moves each 4-bit channel to the top nibble of its byte, so 0xF0F0 becomes
			// 0xF000F000.
			colours[i] = ((pixel & 0xF000) << 16) | ((pixel & 0x0F00) << 12) | ((pixel & 0x00F0) << 8) | ((pixel & 0x000F) << 4);
			if (pixel != 0) {
				blank = false;
			}
		}
	}

	private static void convert16Bit5551(byte[] pixels, int[] colours) {
		int count = colours.length;
		short pixel;
		for (int i = 0; i < count; i++) {
			pixel = readShort(pixels, i * 2);
			// The top bit alone makes alpha fully opaque or fully clear. The 5-bit channels go to
			// the top of their bytes, so 0xFC00 becomes 0xFFF80000.
			colours[i] = ((pixel & 0x8000) != 0 ? 0xFF000000 : 0) | ((pixel & 0x7C00) << 9) | ((pixel & 0x03E0) << 6) | ((pixel & 0x001F) << 3);
			if (pixel != 0) {
				blank = false;
			}
		}
	}

}
