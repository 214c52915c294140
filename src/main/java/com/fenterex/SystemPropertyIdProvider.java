/*
 * Provides an id to IdProvider callers. isInstalled checks a system value through
 * ReflectionHelper. load queries a fixed content provider URI and column through the static query
 * helper, which reports back through the IdCallback.
 */
package com.fenterex;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.fenterex.lib.utils.Logger;
import com.strings.StringDecoder;

class SystemPropertyIdProvider implements IdProvider {
    private final Context context;

    @Override
    public void load(@NonNull IdCallback callback) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        query(context, uri, StringDecoder.decode(new byte[]{}, new byte[]{}), callback);
    }

    /** Reads the id from the given column of the first row that a content provider answers. */
    static void query(Context context, Uri uri, String column, IdCallback callback) {
        // Every failure, such as a null cursor or an empty result, lands in the catch below and
        // reaches callback.onError.
        try {
            // 获取ContentResolver对象
            ContentResolver resolver =
                    context.getContentResolver();
            // 查询Uri对应所在数据库、表、行
            Cursor cursor = resolver.query(uri, null, null, null,
                    null);
            try {
                // 取出Cursor中的第一行数据
                cursor.moveToFirst();
                // 获取指定列的索引
                int columnIndex =
                        cursor.getColumnIndex(column);
                // 取出指定所有的字串
                String value = cursor.getString(columnIndex);
                // An empty value is turned into an exception so that it takes the same onError
                // path as a failed query.
                if (value == null || value.length() == 0) {
                    throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(value);
                    Logger.d(builder.toString());
                    // onSuccess runs inside the try, so an exception thrown by the callback itself
                    // is also caught and passed to onError.
                    callback.onSuccess(value);
                }
            } finally {
                // The cursor is closed on success and on failure alike, before onError is called.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
            callback.onError(e);
        }
    }

    public SystemPropertyIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        String result =
                ReflectionHelper.invokeStatic(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Returns true only when the reflected call's result equals a fixed string.
        return result.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
