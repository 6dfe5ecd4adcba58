// Stand-in for the Facebook SDK's FacebookAuthorizationException (the stand-in sign-in never
// raises it; the app only tests for it).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
}
