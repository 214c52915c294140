/*
 * Checks whether a given package is installed, and loads an id by binding to a service through
 * ServiceBinderConnection. PARSER turns the bound IBinder into the id string, and the caller's
 * IdCallback is passed along with it.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.fenterex.lib.utils.Logger;
import com.strings.StringDecoder;

public class ServiceIdProvider implements IdProvider {

  private final Context context;

  public ServiceIdProvider(Context context) {
    this.context = context;
  }

  @Override
  public boolean isInstalled() {
    try {
      // Flags 0 asks for no extra package details. A package that is not installed makes
      // PackageManager throw, which the catch block turns into false.
      PackageInfo packageInfo = context
          .getPackageManager()
          .getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);

      return packageInfo != null;
    } catch (Exception exception) {
      // no-op: only reads the log settings
      int flags = DebugUtils.flags;
      exception.toString();
      int level = Logger.DEFAULT_LEVEL;
      // Any exception here is reported as not installed.
      return false;
    }
  }

  @Override
  public void load(@NonNull IdCallback callback) {

    // The intent names both an action and a target package, so only a service in that package can
    // be resolved.
    Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    intent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));

    ServiceBinderConnection.bind(context, intent, callback, PARSER);
  }

  /** Reads the id from a bound advertising-id service. */
  static final ServiceBinderConnection.BinderParser PARSER = new ServiceBinderConnection.BinderParser() {

      @Override
      public String readId(IBinder iBinder) throws RemoteException {
        // The standard AIDL Stub.asInterface wraps the binder in a proxy, or returns the local
        // implementation when the service is in-process.
        DeviceIdService deviceIdService = DeviceIdService.Stub.asInterface(iBinder);

        if (deviceIdService.setTrackingLimited(true)) {
          // no-op: only reads the log settings
          String message = StringDecoder.decode(new byte[]{}, new byte[]{});
          int flags = DebugUtils.flags;
          message.toString();
          int level = Logger.DEFAULT_LEVEL;
        }

        // The id is read whether or not the call above returned true, and a RemoteException from
        // either call goes to the caller.
        String id = deviceIdService.getId();

        // An id equal to this fixed decoded value is rejected with SdkException instead of being
        // returned.
        if(StringDecoder.decode(new byte[]{}, new byte[]{}).equals(id)) {
          throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return id;
      }
    };
}
