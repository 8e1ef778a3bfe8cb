/*
 * Maps an integer connection error code to a localized message from the app's string resources.
 * Codes 1 to 11 each have their own message, and every other value, including 0 and negatives,
 * falls back to the unknown-error text.
 */
package com.company.memegenerator.utils;

import android.content.Context;
import android.content.res.Resources;

import com.company.memegenerator.R;

public class LocationServiceErrorMessages {

  /**
   * Private so the class can't be instantiated; it is used only through its static method.
   */
  private LocationServiceErrorMessages() {}

  public static String getErrorString(Context context, int errorCode) {
    Resources mResources = context.getResources();
    String errorString;
    // Each case assigns errorString and breaks, so exactly one resource lookup runs per call;
    // supporting a new code needs both a new case and a matching string resource.
    switch (errorCode) {
      case 1:
      errorString = mResources.getString(R.string.connection_error_missing);
      break;
      case 2:
      errorString = mResources.getString(R.string.connection_error_outdated);
      break;
      case 3:
      errorString = mResources.getString(R.string.connection_error_disabled);
      break;
      case 4:
      errorString = mResources.getString(R.string.connection_error_sign_in_required);
      break;
      case 5:
      errorString = mResources.getString(R.string.connection_error_invalid_account);
      break;
      case 6:
      errorString = mResources.getString(R.string.connection_error_needs_resolution);
      break;
      case 7:
      errorString = mResources.getString(R.string.connection_error_network);
      break;
      case 8:
      errorString = mResources.getString(R.string.connection_error_internal);
      break;
      case 9:
      errorString = mResources.getString(R.string.connection_error_invalid);
      break;
      case 10:
      errorString = mResources.getString(R.string.connection_error_misconfigured);
      break;
      case 11:
      errorString = mResources.getString(R.string.connection_error_license_check_failed);
      break;
      default:
      errorString = mResources.getString(R.string.connection_error_unknown);
      break;
    }
    return errorString;
  }
}
