/*
 * Holds the SignInWithApple plugin name as a compile-time constant for internal use.
 */
package app.signin.apple

internal object SignInWithAppleConstants {
    const val pluginName = "SignInWithApple"  // 插件名称
}
