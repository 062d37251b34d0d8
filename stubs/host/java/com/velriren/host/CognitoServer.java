/*
 * Stand-in for Amazon Cognito's user pool service (a sign-in service): a loopback HTTPS server that
 * answers the calls the AWS SDK makes for sign-up, confirmation, resending a code, forgotten and reset
 * passwords, SRP sign-in (the password is checked through the SRP exchange, never sent) and token refresh.
 * Its users live in memory; the codes it "mails" are kept in its outbox; its tokens are JWT-shaped with
 * the claims the SDK reads. The SDK reaches it through the region override file of install().
 */
package com.velriren.host;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.Hkdf;
import com.amazonaws.regions.RegionUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class CognitoServer {
  private static final BigInteger N = new BigInteger(
      "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
      + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
      + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
      + "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
      + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
      + "15728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7"
      + "ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200C"
      + "BBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
  private static final BigInteger G = BigInteger.valueOf(2);
  private static final BigInteger K = new BigInteger(1, sha256(N.toByteArray(), G.toByteArray()));
  private static final SecureRandom RANDOM = new SecureRandom();

  /** A user of the pool, with the SRP verifier of its password. */
  static class User {
    final String sub = UUID.randomUUID().toString();
    final String username;
    final JSONObject attributes = new JSONObject();
    BigInteger salt;
    BigInteger verifier;
    boolean confirmed;
    String code;
    BigInteger serverSecret;
    BigInteger serverPublic;
    BigInteger clientPublic;
    String secretBlock;

    User(String username) {
      this.username = username;
    }
  }

  public final List<String> outbox = new CopyOnWriteArrayList<>();
  public final List<String> calls = new CopyOnWriteArrayList<>();
  private final Map<String, User> users = new ConcurrentHashMap<>();
  private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
  private final String poolName;
  private final String poolId;
  private final String clientId;
  private final String clientSecret;
  private final HttpsServer server;

  public CognitoServer(String poolId, String clientId, String clientSecret) throws Exception {
    this.poolId = poolId;
    this.poolName = poolId.contains("_") ? poolId.split("_", 2)[1] : poolId;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(tls()));
    server.createContext("/", this::handle);
    server.start();
  }

  /** A self-signed certificate for the loopback address, which this host's HTTPS clients are made to trust. */
  private static SSLContext tls() throws Exception {
    File dir = Files.createTempDirectory("cognito").toFile();
    File keys = new File(dir, "cognito.p12");
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "cognito",
        "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "standin", "-keypass", "standin")
        .redirectErrorStream(true).start();
    keytool.getInputStream().readAllBytes();
    if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(keys)) {
      keyStore.load(in, "standin".toCharArray());
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, "standin".toCharArray());
    SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
    serverContext.init(keyManagers.getKeyManagers(), null, null);

    KeyStore trusted = KeyStore.getInstance("PKCS12");
    trusted.load(null, null);
    trusted.setCertificateEntry("cognito", keyStore.getCertificate("cognito"));
    TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trustManagers.init(trusted);
    SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
    clientContext.init(null, trustManagers.getTrustManagers(), null);
    HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    return serverContext;
  }

  /** Points the AWS SDK's cognito-idp endpoints at this server through its region override file. */
  public void install() throws IOException {
    StringBuilder regions = new StringBuilder("<XML><Regions>");
    for (String region : new String[] {"us-east-1", "us-east-2", "us-gov-west-1"}) {
      regions.append("<Region><Name>").append(region).append("</Name><Endpoint><ServiceName>cognito-idp</ServiceName>")
          .append("<Http>false</Http><Https>true</Https><Hostname>127.0.0.1:").append(server.getAddress().getPort())
          .append("</Hostname></Endpoint></Region>");
    }
    File file = File.createTempFile("regions", ".xml");
    Files.write(file.toPath(), regions.append("</Regions></XML>").toString().getBytes(StandardCharsets.UTF_8));
    System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", file.getPath());
    RegionUtils.init();
  }

  public void stop() {
    server.stop(0);
  }

  /** The last confirmation or reset code mailed to a user. */
  public String lastCode(String username) {
    return users.get(username).code;
  }

  /** Tokens for a user, as signing in would give them, that expire in the given seconds. */
  public JSONObject tokens(String username, long expiresInSeconds) throws Exception {
    User user = users.get(username);
    long now = System.currentTimeMillis() / 1000;
    // The issuer here is a local name, unlike Cognito, whose issuer names the region's cognito-idp
    // host and the pool id.
    JSONObject claims = new JSONObject().put("sub", user.sub).put("iss", "https://cognito-idp.local/" + poolId)
        .put("iat", now).put("exp", now + expiresInSeconds).put("auth_time", now);
    String refreshToken = UUID.randomUUID().toString();
    refreshTokens.put(refreshToken, username);
    return new JSONObject()
        .put("AccessToken", jwt(new JSONObject(claims.toString()).put("token_use", "access").put("client_id", clientId).put("username", username)))
        .put("IdToken", jwt(new JSONObject(claims.toString()).put("token_use", "id").put("aud", clientId)
            .put("cognito:username", username).put("email", user.attributes.optString("email"))))
        .put("RefreshToken", refreshToken).put("ExpiresIn", expiresInSeconds).put("TokenType", "Bearer");
  }

  public void revokeRefreshTokens() {
    refreshTokens.clear();
  }

  private static String jwt(JSONObject claims) {
    Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
    byte[] signature = new byte[32];
    RANDOM.nextBytes(signature);
    // The signature is random bytes, so these tokens verify against no key, unlike Cognito tokens,
    // which are RS256-signed with the pool's published keys.
    return base64.encodeToString("{\"alg\":\"RS256\",\"kid\":\"stand-in\"}".getBytes(StandardCharsets.UTF_8)) + "."
        + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + base64.encodeToString(signature);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String operation = exchange.getRequestHeaders().getFirst("X-Amz-Target");
    operation = operation == null ? "" : operation.substring(operation.indexOf('.') + 1);
    calls.add(operation);
    try {
      JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      if (!clientId.equals(request.optString("ClientId"))) throw new Failure("ResourceNotFoundException", "User pool client does not exist.");
      send(exchange, 200, answer(operation, request));
    } catch (Failure failure) {
      exchange.getResponseHeaders().set("x-amzn-ErrorType", failure.type + ":");
      send(exchange, 400, "{\"__type\":" + JSONObject.quote(failure.type) + ",\"message\":" + JSONObject.quote(failure.getMessage()) + "}");
    } catch (Exception e) {
      send(exchange, 500, "{\"__type\":\"InternalErrorException\",\"message\":" + JSONObject.quote(e.toString()) + "}");
    }
  }

  private static class Failure extends Exception {
    final String type;

    Failure(String type, String message) {
      super(message);
      this.type = type;
    }
  }

  private String answer(String operation, JSONObject request) throws Exception {
    switch (operation) {
      case "SignUp": {
        String username = request.getString("Username");
        checkSecretHash(username, request.optString("SecretHash"));
        if (users.containsKey(username)) throw new Failure("UsernameExistsException", "User already exists");
        User user = new User(username);
        JSONArray attributes = request.optJSONArray("UserAttributes");
        for (int i = 0; attributes != null && i < attributes.length(); i++) {
          user.attributes.put(attributes.getJSONObject(i).getString("Name"), attributes.getJSONObject(i).getString("Value"));
        }
        user.attributes.put("clientMetadata", request.optJSONObject("ClientMetadata"));
        // Any password is accepted here, unlike Cognito, which rejects one that breaks the pool's
        // password policy with InvalidPasswordException.
        setPassword(user, request.getString("Password"));
        users.put(username, user);
        return new JSONObject().put("UserConfirmed", false).put("UserSub", user.sub)
            .put("CodeDeliveryDetails", mail(user, "confirmation")).toString();
      }
      case "ConfirmSignUp": {
        User user = user(request);
        checkCode(user, request.getString("ConfirmationCode"));
        user.confirmed = true;
        return "{}";
      }
      case "ResendConfirmationCode":
        // This also mails a new code to a user who is already confirmed, whereas Cognito rejects
        // resending to a confirmed user.
        return new JSONObject().put("CodeDeliveryDetails", mail(user(request), "confirmation")).toString();
      case "ForgotPassword":
        return new JSONObject().put("CodeDeliveryDetails", mail(user(request), "password reset")).toString();
      case "ConfirmForgotPassword": {
        User user = user(request);
        checkCode(user, request.getString("ConfirmationCode"));
        setPassword(user, request.getString("Password"));
        return "{}";
      }
      case "InitiateAuth":
        return initiateAuth(request);
      case "RespondToAuthChallenge":
        return respondToChallenge(request);
      // Any other operation fails here, though Cognito serves many more, such as GetUser and
      // GlobalSignOut.
      default:
        throw new Failure("InvalidParameterException", "Unsupported operation " + operation);
    }
  }

  private User user(JSONObject request) throws Failure {
    String username = request.optString("Username");
    checkSecretHash(username, request.optString("SecretHash"));
    User user = users.get(username);
    if (user == null) throw new Failure("UserNotFoundException", "User does not exist.");
    return user;
  }

  private void checkSecretHash(String username, String secretHash) throws Failure {
    if (!secretHash.equals(hmacBase64(clientSecret.getBytes(StandardCharsets.UTF_8), (username + clientId).getBytes(StandardCharsets.UTF_8)))) {
      throw new Failure("NotAuthorizedException", "Unable to verify secret hash for client " + clientId);
    }
  }

  private static void checkCode(User user, String code) throws Failure {
    if (user.code == null || !user.code.equals(code)) {
      throw new Failure("CodeMismatchException", "Invalid verification code provided, please try again.");
    }
    user.code = null;
  }

  private JSONObject mail(User user, String purpose) throws Exception {
    // Codes here never expire and stay valid until used or replaced, unlike Cognito codes, which
    // expire and then give ExpiredCodeException.
    user.code = String.format("%06d", RANDOM.nextInt(1000000));
    String email = user.attributes.optString("email");
    outbox.add("to " + email + ": your " + purpose + " code is " + user.code);
    String destination = email.isEmpty() ? "" : email.charAt(0) + "***@" + email.substring(email.indexOf('@') + 1);
    return new JSONObject().put("Destination", destination).put("DeliveryMedium", "EMAIL").put("AttributeName", "email");
  }

  private void setPassword(User user, String password) {
    user.salt = new BigInteger(128, RANDOM);
    BigInteger x = new BigInteger(1, sha256(user.salt.toByteArray(),
        sha256((poolName + user.username + ":" + password).getBytes(StandardCharsets.UTF_8))));
    user.verifier = G.modPow(x, N);
  }

  private String initiateAuth(JSONObject request) throws Exception {
    JSONObject parameters = request.getJSONObject("AuthParameters");
    String flow = request.getString("AuthFlow");
    if (flow.startsWith("REFRESH_TOKEN")) {
      String username = refreshTokens.get(parameters.optString("REFRESH_TOKEN"));
      if (username == null) throw new Failure("NotAuthorizedException", "Invalid Refresh Token");
      JSONObject result = tokens(username, 3600);
      refreshTokens.remove(result.remove("RefreshToken").toString());
      return new JSONObject().put("AuthenticationResult", result).put("ChallengeParameters", new JSONObject()).toString();
    }
    // Flows other than refresh and USER_SRP_AUTH are rejected here, unlike Cognito, which also
    // offers USER_PASSWORD_AUTH and custom auth when the client allows them.
    if (!flow.equals("USER_SRP_AUTH")) throw new Failure("InvalidParameterException", "Unsupported auth flow " + flow);
    User user = users.get(parameters.optString("USERNAME"));
    if (user == null) throw new Failure("UserNotFoundException", "User does not exist.");
    checkSecretHash(user.username, parameters.optString("SECRET_HASH"));
    if (!user.confirmed) throw new Failure("UserNotConfirmedException", "User is not confirmed.");
    user.clientPublic = new BigInteger(parameters.getString("SRP_A"), 16);
    if (user.clientPublic.mod(N).signum() == 0) throw new Failure("InvalidParameterException", "SRP_A cannot be zero");
    user.serverSecret = new BigInteger(1024, RANDOM);
    user.serverPublic = K.multiply(user.verifier).add(G.modPow(user.serverSecret, N)).mod(N);
    byte[] block = new byte[64];
    RANDOM.nextBytes(block);
    user.secretBlock = Base64.getEncoder().encodeToString(block);
    JSONObject challenge = new JSONObject().put("SALT", user.salt.toString(16)).put("SRP_B", user.serverPublic.toString(16))
        .put("SECRET_BLOCK", user.secretBlock).put("USERNAME", user.username).put("USER_ID_FOR_SRP", user.username);
    return new JSONObject().put("ChallengeName", "PASSWORD_VERIFIER").put("ChallengeParameters", challenge).toString();
  }

  /** Checks the client's password claim: an HMAC that only the holder of the password can make. */
  private String respondToChallenge(JSONObject request) throws Exception {
    JSONObject responses = request.getJSONObject("ChallengeResponses");
    if (!"PASSWORD_VERIFIER".equals(request.optString("ChallengeName"))) throw new Failure("InvalidParameterException", "Unsupported challenge");
    User user = users.get(responses.optString("USERNAME"));
    if (user == null || user.serverPublic == null || !user.secretBlock.equals(responses.optString("PASSWORD_CLAIM_SECRET_BLOCK"))) {
      throw new Failure("NotAuthorizedException", "Incorrect username or password.");
    }
    checkSecretHash(user.username, responses.optString("SECRET_HASH"));
    BigInteger u = new BigInteger(1, sha256(user.clientPublic.toByteArray(), user.serverPublic.toByteArray()));
    BigInteger s = user.clientPublic.multiply(user.verifier.modPow(u, N)).modPow(user.serverSecret, N);
    Hkdf hkdf = Hkdf.getInstance("HmacSHA256");
    hkdf.init(s.toByteArray(), u.toByteArray());
    byte[] key = hkdf.deriveKey("Caldera Derived Key", 16);
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    mac.update(poolName.getBytes(StandardCharsets.UTF_8));
    mac.update(user.username.getBytes(StandardCharsets.UTF_8));
    mac.update(Base64.getDecoder().decode(user.secretBlock));
    String expected = Base64.getEncoder().encodeToString(mac.doFinal(responses.optString("TIMESTAMP").getBytes(StandardCharsets.UTF_8)));
    user.serverPublic = null;
    if (!expected.equals(responses.optString("PASSWORD_CLAIM_SIGNATURE"))) {
      throw new Failure("NotAuthorizedException", "Incorrect username or password.");
    }
    return new JSONObject().put("AuthenticationResult", tokens(user.username, 3600)).put("ChallengeParameters", new JSONObject()).toString();
  }

  private static byte[] sha256(byte[]... parts) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      for (byte[] part : parts) digest.update(part);
      return digest.digest();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String hmacBase64(byte[] key, byte[] data) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));
      return Base64.getEncoder().encodeToString(mac.doFinal(data));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static void send(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
