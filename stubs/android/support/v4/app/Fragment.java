// Stand-in for the old support library's Fragment, which the Facebook SDK's LoginManager still names in
// some overloads (logInWith*Permissions(android.support.v4.app.Fragment, ...)). The app uses androidx;
// the type is here only so that those overloads resolve; nothing creates one.
package android.support.v4.app;

public class Fragment {
}
