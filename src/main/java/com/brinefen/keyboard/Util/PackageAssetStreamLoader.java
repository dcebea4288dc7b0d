/*
 * Supplies Glide with an InputStream read from the assets of another installed package, found by
 * package name and asset path. Glide calls loadData, which opens the stream through a context for
 * that package and keeps it in a field so that cleanup can close it later. getId builds the cache
 * key from the same two strings.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

public class PackageAssetStreamLoader implements DataFetcher<InputStream> {

    private static final String TAG = "p";
    private Context context;
    private String packageName;
    private String assetPath;
    private InputStream stream;

    /**
     * The entry's label is used as the package name and its path as the asset path.
     */
    public PackageAssetStreamLoader(Context context, PathEntry pathEntry) {
        this(context, pathEntry.label, pathEntry.path);
    }
    public PackageAssetStreamLoader(Context context,String packageName,String assetPath){
        this.context=context;
        this.packageName=packageName;
        this.assetPath=assetPath;
    }
    // Opens an asset from another installed package, or returns null if it cannot be read
    private InputStream openAssetStream(Context context,String packageName,String assetPath){
        InputStream is=null;
        try {
            // createPackageContext throws NameNotFoundException when the package is not installed;
            // that case is logged and gives null.
            Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            if (otherContext != null) {
                is = otherContext.getAssets().open(assetPath);
            }
        }catch (PackageManager.NameNotFoundException e){
            Log.e(TAG, "given package name cannot be found!");
        }
        catch (IOException e){

        }
        // Null comes back when the package is missing or the asset cannot be opened, and only the
        // missing package is logged.
        return is;
    }
    @Override
    public void cleanup() {
        if(this.stream!=null){
            try {
                this.stream.close();
            }catch (IOException ex){
                ex.printStackTrace();
            }finally {
               // The field is cleared even when close fails, so a second cleanup call does
               // nothing.
               this.stream=null;
            }
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getId() {
        // For example, package "a.b" with path "img/x.png" gives the key "a.b:img/x.png", so
        // loaders built from equal strings share one key.
        return this . packageName+":"+this.assetPath;
    }

    @Override
    public InputStream loadData( Priority priority) throws Exception {
        // The stream is kept for cleanup and may be null; the priority has no effect on the load.
        this.stream = openAssetStream(this.context, this.packageName, this.assetPath);
        return stream;
    }


}
