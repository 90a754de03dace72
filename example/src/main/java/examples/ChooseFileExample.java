/*
 * Runs ChooseFileFragment.startChooseFile under Robolectric and acts as the system picker itself.
 * A content provider answers getType for authority example.documents, and the shadow content
 * resolver streams the local file for one content URI. The guessed type is also added to the
 * shadowed MimeTypeMap. After the looper is idled, the test reads the started request, answers it
 * with RESULT_OK and that URI, and idles again so the proxy callback prints the path it gets.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.example.uni_plugin_file_chooser.ChooseFileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.URLConnection;
import java.util.Arrays;

/** -Dargs="FILE MIME..." : asks for a file of the MIME types and picks FILE as the system picker would. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileExample {

    /** The document provider typing the picked file. */
    public static class Documents extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; run() sets it before anything
         * asks, and it stays null when no type is guessed from the name.
         */
        static String type;
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return type; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void run() throws Exception {
        // With no -Dargs the default "" splits to [""], which gives an empty file name and no
        // types. "a.pdf application/pdf" gives file a.pdf and types [application/pdf].
        String[] args = System.getProperty("args", "").trim().split("\\s+");
        File file = new File(args[0]);
        String[] types = Arrays.copyOfRange(args, 1, args.length);
        Robolectric.buildContentProvider(Documents.class).create("example.documents");
        Uri picked = Uri.parse("content://example.documents/" + Uri.encode(file.getName()));
        String type = Documents.type = URLConnection.guessContentTypeFromName(file.getName());
        // the system's MIME map (Robolectric's starts empty)
        if (type != null) shadowOf(MimeTypeMap.getSingleton())
                .addExtensionMimeTypeMapping(MimeTypeMap.getFileExtensionFromUrl(file.getName()), type);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each open of the URI gets a new stream on the local file. FileNotFoundException is
        // wrapped because the supplier cannot throw checked exceptions.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });

        // ChooseFileFragment.ICallback is package-private: reach it through a proxy
        Class<?> callback = Class.forName("com.example.uni_plugin_file_chooser.ChooseFileFragment$ICallback");
        Object printer = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] {callback}, (p, m, a) -> {
            String path = (String) a[0];
            System.out.println("callback: \"" + path + "\"" + (path.isEmpty() ? "" : " (" + new File(path).length() + " bytes)"));
            return null;
        });
        // Invoked reflectively because the signature names the package-private callback type; the
        // receiver is null as the method is static.
        ChooseFileFragment.class.getMethod("startChooseFile", Activity.class, String[].class, callback)
                .invoke(null, activity, types, printer);
        // Idling runs the work posted to the main looper, so the started request is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("picker asked: " + request.getAction() + " types="
                + Arrays.toString(request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        System.out.println("picked: " + picked + " (" + type + ", " + file.length() + " bytes)");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
