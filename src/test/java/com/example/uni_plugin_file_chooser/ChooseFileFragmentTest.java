/*
 * Robolectric tests of ChooseFileFragment.startChooseFile. Each test starts a pick from a plain
 * Activity and checks the open-document request. It then feeds a result back through
 * ShadowActivity and inspects the path handed to the callback. A content provider and a registered
 * input stream supply a picked PNG, so the private copy can be compared byte for byte. Further
 * cases cover empty or cancelled results, removal of the fragment, activity recreation and the two
 * view bindings.
 */
package com.example.uni_plugin_file_chooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.webkit.MimeTypeMap;

import com.example.uni_plugin_file_chooser.databinding.ActivityChooseFileBinding;
import com.example.uni_plugin_file_chooser.databinding.ActivityTestBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChooseFileFragmentTest {

    /** A document provider that types its documents as PNG. */
    public static class PickedProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every URI reports image/png; together with the png mapping added in the test, this is
         * what the copy's .png suffix is checked against.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Intent pick(Activity activity, String[] types, String[] result) {
        // result is a one-slot array so the lambda can write the path back out to the test.
        ChooseFileFragment.startChooseFile(activity, types, path -> result[0] = path);
        // Idling the main looper runs the posted fragment work until it has started the picker.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        // types may be null, and then the extra must be absent too, since both sides are null.
        assertArrayEquals(types, request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        return request;
    }

    @Test
    public void pickedFileComesBackAsPrivateCopy() throws Exception {
        Robolectric.buildContentProvider(PickedProvider.class).create("picked.docs");
        Uri picked = Uri.parse("content://picked.docs/1");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Robolectric's MIME map starts empty
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        String[] result = new String[1];
        Intent request = pick(activity, new String[] {"image/png"}, result);

        // RESULT_OK with the provider URI as data simulates picking that document.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(picked));

        File copy = new File(result[0]);
        assertTrue(copy.getPath().endsWith(".png"));
        // The copy lands directly in getFilesDir, not in a subfolder, with exactly the registered
        // bytes.
        assertEquals(activity.getFilesDir(), copy.getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void pickWithoutDataOrCancelledGivesEmptyPathAndRemovesTheFragment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[1];
        Intent request = pick(activity, null, result);

        // OK with no data intent must still report the empty string rather than null.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);

        assertEquals("", result[0]);
        // The slot is reset so the second pick proves that the cancelled path also writes "".
        result[0] = null;
        request = pick(activity, null, result);
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", result[0]);
        // After the cancel and an idle, no fragment may remain under the tag
        // "ChooseFileFragmentn".
        assertNull(activity.getFragmentManager().findFragmentByTag("ChooseFileFragmentn"));
    }

    @Test
    public void recreatedActivityDoesNotOpenThePickerAgain() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        pick(controller.get(), null, new String[1]);
        // recreate replaces the activity; any new picker request would show up in the new
        // activity's shadow.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void bindingsInflateAndBind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        assertNotNull(ActivityChooseFileBinding.inflate(inflater).getRoot());
        ActivityTestBinding test = ActivityTestBinding.inflate(inflater);
        // The generated field tv1 must carry the layout id R.id.tv_1 and be a direct child of the
        // root.
        assertEquals(R.id.tv_1, test.tv1.getId());
        assertTrue(test.getRoot().indexOfChild(test.tv1) >= 0);
    }
}
