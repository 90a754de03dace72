/*
 * Provides a headless fragment that opens the system document picker filtered to given MIME types,
 * copies the picked document into private storage through MyUriUtil, and passes the copy's
 * absolute path to an ICallback. On cancel, no data or a failed copy, it passes "" instead.
 * startChooseFile adds the fragment with its callback, onCreate launches the picker, and
 * onActivityResult reports the result and removes the fragment. Only startChooseFile sets the
 * callback, so an instance the system recreates has a null callback and reports nothing.
 */
package com.example.uni_plugin_file_chooser;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

public class ChooseFileFragment extends Fragment {
    private String[] type=null;
    /**
     * The types go into the arguments Bundle so they survive recreation. Adding with
     * commitAllowingStateLoss keeps the call from throwing after the activity has saved its state.
     */
    public static  void  startChooseFile(Activity activity,String[]type,ICallback callback){
        ChooseFileFragment  fragment=new ChooseFileFragment();
        Bundle bundle=new Bundle();
        bundle.putStringArray("type",type);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        activity.getFragmentManager().beginTransaction()
                .add(fragment,"ChooseFileFragmentn")
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments exist, as they do for fragments made by startChooseFile.
        type=getArguments().getStringArray("type");
        // The picker opens once; a fragment recreated with its activity waits for its result.
        if(!getArguments().getBoolean("opened")){
            getArguments().putBoolean("opened",true);
            toChooseFile();
        }
    }
    /**
     * 选择文件
     */
    private void toChooseFile() {
        Intent intent = new Intent();

        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES,type);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and the fragment stays attached.
        if(requestCode==100){
            if(resultCode== Activity.RESULT_OK){
                if(data==null){
                    if(callback!=null)
                     callback.callback("");
                    detachFromActivity(getActivity());

                    return;
                }
                Uri uri=data.getData();
                if(uri!=null){
                    // The extension can be null when the MIME type or path has none, and it is
                    // passed on as is.
                    String tye=getExtentionType(getActivity(),uri);
                    File destFile= MyUriUtil.copyFileToPrivate(getActivity(),uri,tye);
                    Log.e("symbol","onActivityResult 文件尺寸 "+destFile.length());
                    if(destFile.exists()){
                        if(callback!=null)
                            callback.callback(destFile.getAbsolutePath());
                    }else{
                        if(callback!=null)
                            callback.callback("");

                    }
                }else{
                    if(callback!=null)
                        callback.callback("");
                }
                detachFromActivity(getActivity());
            }else{
                if(callback!=null)
                    callback.callback("");
                detachFromActivity(getActivity());
            }
        }

    }
    /**
     * For content URIs, maps the resolver's MIME type to an extension, e.g. "application/pdf"
     * gives "pdf". Other schemes take the extension from the path, e.g. "/sdcard/a.txt" gives
     * "txt".
     */
    private String getExtentionType(Context context, Uri data) {
        String extension;
        if (data.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(data));
        }else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(data.getPath())).toString());
        }
        return extension;
    }

    /**
     * Removes with commitAllowingStateLoss so cleanup after state saving doesn't throw.
     */
    private void detachFromActivity(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction()
                .remove(ChooseFileFragment.this)
                .commitAllowingStateLoss();

    }
    ICallback callback;
    interface ICallback{
        void callback(String path);
    }

    @Override
    public void onDestroy() {
        // Drops the caller's callback so the destroyed fragment no longer holds it.
        callback=null;
        super.onDestroy();
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }
}
