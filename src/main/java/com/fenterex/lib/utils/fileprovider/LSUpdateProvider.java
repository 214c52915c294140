/*
 * A content provider that serves files under one external storage directory of the app through
 * content URIs. Callers turn a File into a URI with getUriForFile. The system then calls openFile,
 * query, getType or delete with that URI, and each of these resolves it back to a File through a
 * PathStrategy. Strategies are cached per authority in a shared synchronized map, and the instance
 * field is set in attachInfo, so attachInfo must run before any URI call. RootMapper maps a root
 * name to a canonical directory and builds URIs whose path is the root name followed by the file's
 * path relative to that root.
 */
package com.fenterex.lib.utils.fileprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.fenterex.ActivityStack;
import com.decoder.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LSUpdateProvider extends ContentProvider {
    /**
     * Appended to the package name to form the authority getUriForFile puts in its URIs; those
     * URIs reach this provider only when its manifest authority is the package name plus this
     * suffix.
     */
    public static final String AUTHORITY_SUFFIX = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Used when query receives a null projection, which then produces a cursor with no columns.
     */
    private static final String[] EMPTY_PATHS = new String[0];


    /**
     * Shared by all provider instances and static callers, and guarded by synchronizing on itself
     * in getStrategy.
     */
    private static final HashMap<String, PathStrategy> instances = new HashMap<>();


    /**
     * Set in attachInfo; every URI-handling method dereferences it.
     */
    private PathStrategy strategy;

    @Keep
    public static Uri getUriForFile(@NonNull Context context, @NonNull File file) {
        // The authority is built here rather than read from provider info, so this works without a
        // provider instance.
        String authority = context.getPackageName() + AUTHORITY_SUFFIX;
        PathStrategy strategy = getStrategy(context, authority);
        return strategy.getUriForFile(file);
    }

    @Nullable
    public static String getStorageRoot(Context context) {
        File[] externals;
        // getExternalFilesDirs exists only from API 19; older devices fall back to the single
        // primary external files directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            externals = context.getExternalFilesDirs(null);
        } else {
            externals = new File[] {context.getExternalFilesDir(null)};
        }
        // Only the first, primary entry is used; null is returned only when the array is empty.
        if (externals.length>0){
            byte dirData[] = {};
            byte dirKey[] = {};
            return externals[0]+ File.separator+ StringDecoder.decode(dirData, dirKey);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Providers are created while the application process starts, so ActivityStack is
        // initialized before any activity is launched.
        ActivityStack.getInstance().init(getContext());
        return true;
    }


    @Override
    public void attachInfo(@NonNull Context context, @NonNull ProviderInfo info) {
        super.attachInfo(context, info);
        // Startup fails if the manifest exports the provider or does not grant URI permissions, so
        // other apps can reach files only through per-URI permission grants.
        if (info.exported) {
            throw new SecurityException( StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException( StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // Caches the strategy under the manifest authority; getUriForFile shares it when its
        // derived authority is the same.
        strategy = getStrategy(context, info.authority);
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // getFileForUri throws for unknown roots or for paths that resolve outside the root, and
        // it runs before the mode is checked.
        File file = strategy.getFileForUri(uri);

        int fileMode;
        byte readData[] = {};
        byte readKey[] = {};
        // The mode string is mapped to ParcelFileDescriptor flags: read-only; two write strings
        // that create and truncate; append; read-write without truncation; and read-write with
        // truncation. Any other mode throws IllegalArgumentException with the mode appended.
        if (StringDecoder.decode(readData, readKey).equals(mode))
        {
            fileMode = ParcelFileDescriptor.MODE_READ_ONLY;
        } else {
            byte writeData[] = {};
            byte writeKey[] = {};
            byte writeTruncateData[] = {};
            byte writeTruncateKey[] = {};
            if (StringDecoder.decode(writeData, writeKey).equals(mode) ||
                    StringDecoder.decode(writeTruncateData, writeTruncateKey).equals(mode))
            {
                fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY |
                        ParcelFileDescriptor.MODE_CREATE |
                        ParcelFileDescriptor.MODE_TRUNCATE;
            } else {
                byte appendData[] = {};
                byte appendKey[] = {};
                if (StringDecoder.decode(appendData, appendKey).equals(mode))
                {
                    fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY |
                            ParcelFileDescriptor.MODE_CREATE |
                            ParcelFileDescriptor.MODE_APPEND;
                } else {
                    byte readWriteData[] = {};
                    byte readWriteKey[] = {};
                    if (StringDecoder.decode(readWriteData, readWriteKey).equals(mode))
                    {
                        fileMode = ParcelFileDescriptor.MODE_READ_WRITE |
                                ParcelFileDescriptor.MODE_CREATE;
                    } else {
                        byte readWriteTruncateData[] = {};
                        byte readWriteTruncateKey[] = {};
                        if (StringDecoder.decode(readWriteTruncateData, readWriteTruncateKey).equals(mode))
                        {
                            fileMode = ParcelFileDescriptor.MODE_READ_WRITE |
                                    ParcelFileDescriptor.MODE_CREATE |
                                    ParcelFileDescriptor.MODE_TRUNCATE;
                        } else {
                            throw new IllegalArgumentException( StringDecoder.decode(new byte[]{}, new byte[]{}) + mode);
                        }
                    }
                }
            }
        }
        return ParcelFileDescriptor.open(file, fileMode);
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        File file = strategy.getFileForUri(uri);
        // Returns the number of rows affected: 1 if the file was removed, 0 otherwise. The
        // selection arguments are ignored.
        return file.delete() ? 1 : 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        File file = strategy.getFileForUri(uri);
        // The text after the last dot is the extension, so archive.tar.gz looks up gz; a name with
        // no dot, or an extension MimeTypeMap does not know, gets the decoded fallback type.
        int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            String extension = file.getName().substring(lastDot + 1);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime != null) {
                return mime;
            }
        }
        return  StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException( StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                                                                  @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException( StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                                                                     @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Resolving the URI first means an invalid URI throws before any cursor is built.
        File file = strategy.getFileForUri(uri);

        if (projection == null) {
            projection = EMPTY_PATHS;
        }

        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        // Only names equal to the two decoded column strings are filled, each into the next free
        // slot, and others are skipped. For a projection of name, unknown, size, i ends at 2.
        for (String col : projection) {
            byte nameData[] = {};
            byte nameKey[] = {};
            if (StringDecoder.decode(nameData, nameKey).equals(col)){
                cols[i] = StringDecoder.decode(new byte[]{}, new byte[]{});
                values[i++] = file.getName();
            } else {
                byte sizeData[] = {};
                byte sizeKey[] = {};
                if (StringDecoder.decode(sizeData, sizeKey).equals(col)) {
                    cols[i] = StringDecoder.decode(new byte[]{}, new byte[]{});
                    values[i++] = file.length();
                }
            }
        }

        // Trim the arrays down to the columns actually filled
        String[] trimmedCols = new String[i];
        System.arraycopy(cols, 0, trimmedCols, 0, i);
        cols = trimmedCols;
        Object[] trimmedValues = new Object[i];
        System.arraycopy(values, 0, trimmedValues, 0, i);
        values = trimmedValues;

        // The cursor always has exactly one row, even when no columns matched.
        MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    private static PathStrategy createStrategy(Context context, String authority) {
        RootMapper rootMapper = new RootMapper(authority);
        // Registers a single root, the directory from getStorageRoot; if that returns null, new
        // File throws NullPointerException.
        rootMapper.addRoot( StringDecoder.decode(new byte[]{}, new byte[]{}), new File(getStorageRoot(context)));
        return rootMapper;
    }

    private static PathStrategy getStrategy(Context context, String authority) {
        PathStrategy strategy;
        // The lookup and the insert share one lock, so two threads never build separate strategies
        // for the same authority.
        synchronized (instances) {
            strategy = instances.get(authority);
            if (strategy == null) {
                strategy = createStrategy(context, authority);
                instances.put(authority, strategy);
            }
        }
        return strategy;
    }

    /**
     * Two-way mapping between files and content URIs; RootMapper is the implementation used by
     * this provider.
     */
    interface PathStrategy {
        File getFileForUri(Uri uri);
        Uri getUriForFile(File file);
    }

    static class RootMapper implements PathStrategy {
        /**
         * Maps each root name to a canonical directory; filled only through addRoot.
         */
        private final HashMap<String, File> roots = new HashMap<>();
        private final String authority;

        RootMapper(String authority)
        {
            this.authority = authority;
        }
        @Override
        public Uri getUriForFile(File file)
        {
            String path;
            try {
                // Canonicalizing resolves .. segments and symlinks so the prefix test against the
                // canonical roots compares like with like.
                path = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException( StringDecoder.decode(new byte[]{}, new byte[]{}) + file);
            }
            // Pick the root with the longest path that contains the file
            Map.Entry<String, File> mostSpecific = null;
            for (Map.Entry<String, File> root : roots.entrySet()) {
                String rootPath = root.getValue().getPath();
                // With roots /a and /a/b, the file /a/b/c.txt matches both and /a/b wins because
                // its path is longer.
                if (path.startsWith(rootPath) && (mostSpecific == null
                        || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                    mostSpecific = root;
                }
            }

            if (mostSpecific == null) {
                throw new IllegalArgumentException( StringDecoder.decode(new byte[]{}, new byte[]{}) + path);
            }

            String mostSpecificPath = mostSpecific.getValue().getPath();
            byte suffixData[] = {};
            byte suffixKey[] = {};
            byte allowData[] = {};
            byte allowKey[] = {};
            // If the root path ends with the decoded suffix, the remainder is used as is;
            // otherwise one more character, the separator, is dropped. Example: root /data/files
            // and file /data/files/x/y.apk give x/y.apk.
            if (mostSpecificPath.endsWith(StringDecoder.decode(suffixData, suffixKey)))
            {
                path = path.substring(mostSpecificPath.length());
            }
            else
            {
                path = path.substring(mostSpecificPath.length() + 1);
            }

            // The root name and the relative path are encoded separately; the second encode leaves
            // the characters in the decoded allow string unescaped.
            String encodedPath = Uri.encode(mostSpecific.getKey()) + '/' +
                    Uri.encode(path, StringDecoder.decode(allowData, allowKey));
            byte schemeData[] = {};
            byte schemeKey[] = {};
            return new Uri.Builder().scheme(StringDecoder.decode(schemeData, schemeKey))
                    .authority(authority)
                    .encodedPath(encodedPath)
                    .build();
        }

        @Override
        public File getFileForUri(Uri uri)
        {
            String path = uri.getEncodedPath();

            // The path has the form /rootName/rest, so the root name runs from index 1 up to the
            // second slash. With no second slash, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            int splitIndex = path.indexOf('/', 1);
            String tag = Uri.decode(path.substring(1, splitIndex));
            path = Uri.decode(path.substring(splitIndex + 1));

            File root = roots.get(tag);
            if (root == null) {
                throw new IllegalArgumentException( StringDecoder.decode(new byte[]{}, new byte[]{}) + uri);
            }

            File file = new File(root, path);
            try {
                // Canonicalizing collapses .. segments, so a relative path such as ../../other
                // resolves outside the root and fails the prefix test below.
                file = file.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException( StringDecoder.decode(new byte[]{}, new byte[]{}) + file);
            }

            // Rejects any file whose canonical path does not begin with the root's canonical path.
            if (!file.getPath().startsWith(root.getPath())) {
                throw new SecurityException( StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            return file;
        }

        void addRoot(String name, File root)
        {
            // Root names must be non-null and non-empty.
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException( StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            try {
                // Stored in canonical form so that both lookup directions compare against the same
                // form of path that getUriForFile and getFileForUri produce.
                root = root.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException( StringDecoder.decode(new byte[]{}, new byte[]{}) + root, e);
            }

            roots.put(name, root);
        }
    }
}
