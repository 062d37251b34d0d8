/*
 * Seeds the AWS SDK's Cognito cache store for one client id, then drives the AWSKeychainMigration
 * module through JsBridge. It checks that the token read is scoped to that client and that
 * clearing empties it.
 */
package com.velriren.mobile.awskeychainmigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazonaws.internal.keyvaluestore.AWSKeyValueStore;
import com.velriren.host.JsBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AWSKeychainMigrationModuleTest {

  @Test
  public void readsTheLastUsersCognitoTokensThenClearsThem() throws Exception {
    AWSKeyValueStore cognitoStore = new AWSKeyValueStore(RuntimeEnvironment.getApplication(), "CognitoIdentityProviderCache", true);
    // LastAuthUser names the user under whose keys the tokens below are stored, in the form
    // prefix.clientId.user.tokenName.
    cognitoStore.put("CognitoIdentityProvider.client-1.LastAuthUser", "user-1");
    cognitoStore.put("CognitoIdentityProvider.client-1.user-1.idToken", "id-token");
    cognitoStore.put("CognitoIdentityProvider.client-1.user-1.accessToken", "access-token");
    cognitoStore.put("CognitoIdentityProvider.client-1.user-1.refreshToken", "refresh-token");
    JsBridge js = new JsBridge(RuntimeEnvironment.getApplication());

    // The expected JSON fixes the key order accessToken, idToken, refreshToken, so toJs giving
    // another order would fail the match.
    assertEquals("{\"accessToken\":\"access-token\",\"idToken\":\"id-token\",\"refreshToken\":\"refresh-token\"}",
        JsBridge.toJs(js.call("AWSKeychainMigration", "getKeychainValues", "[\"client-1\"]").value));
    assertNull(js.call("AWSKeychainMigration", "getKeychainValues", "[\"other-client\"]").value);

    // The clear call takes no arguments, yet the client-1 read afterwards must give null.
    js.call("AWSKeychainMigration", "clearKeychainValues", "[]");
    assertNull(js.call("AWSKeychainMigration", "getKeychainValues", "[\"client-1\"]").value);
  }
}
