package com.sina.hongweibo;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

/**
 * The device's media store, which Robolectric lacks: it indexes nothing, so a scanned file keeps
 * its own file uri, and a file uri handed to the camera (which Android scans for an app that
 * targets SDK 8) stays the file it names.
 */
@Implements(MediaStore.class)
public class MediaStoreStandIn extends ShadowMediaStore {
	@Implementation
	protected static Uri scanFile(ContentResolver resolver, File file) {
		return Uri.fromFile(file);
	}
}
