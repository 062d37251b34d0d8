/* Stand-in for react-native-branch's RNBranchModule: starts the session through the real Branch SDK. */
package io.branch.rnbranch;

import android.app.Activity;
import android.net.Uri;
import io.branch.referral.Branch;

public class RNBranchModule {
  public static void initSession(Uri uri, Activity reactActivity) {
    Branch.sessionBuilder(reactActivity).withData(uri).init();
  }
}
