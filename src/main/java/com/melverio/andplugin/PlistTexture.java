package com.melverio.andplugin;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * A sprite sheet: the atlas of a .png and the frames that its .plist names. Each frame is read from
 * a frames entry of the form
 * {@code <key>name.png</key><dict><key>frame</key><string>{{x,y},{w,h}}</string>...</dict>}.
 */
public class PlistTexture extends BitmapTextureAtlas {
	private static final Pattern FRAME = Pattern.compile(
			"<key>([^<]+)</key>\\s*<dict>\\s*<key>frame</key>\\s*<string>\\{\\{(\\d+),(\\d+)\\},\\{(\\d+),(\\d+)\\}\\}</string>");

	private final String mName;
	private final HashMap<String, int[]> mFrames = new HashMap<String, int[]>();

	private PlistTexture(final String pName, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
		this.mName = pName;
	}

	/** Reads pDir + pPng for the atlas size and pDir + pPlist for the frames. */
	public static PlistTexture getPlistTexture(final AssetManager pAssets, final String pDir, final String pPng, final String pPlist,
			final TextureOptions pTextureOptions) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		final String plist;
		try (InputStream png = pAssets.open(pDir + pPng); InputStream in = pAssets.open(pDir + pPlist)) {
			BitmapFactory.decodeStream(png, null, options);
			plist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read sheet " + pDir + pPng, e);
		}
		final PlistTexture texture = new PlistTexture(pDir + pPng, options.outWidth, options.outHeight, pTextureOptions);
		final Matcher matcher = FRAME.matcher(plist);
		while (matcher.find()) {
			texture.mFrames.put(matcher.group(1), new int[] { Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)),
					Integer.parseInt(matcher.group(4)), Integer.parseInt(matcher.group(5)) });
		}
		return texture;
	}

	/** The frame's x, y, width and height; a name the sheet lacks throws IllegalArgumentException. */
	public int[] getFrame(final String pFrameName) {
		final int[] frame = this.mFrames.get(pFrameName);
		if (frame == null) {
			throw new IllegalArgumentException("No frame " + pFrameName + " in " + this.mName);
		}
		return frame;
	}
}
