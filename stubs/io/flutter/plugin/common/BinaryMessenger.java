// Stand-in for Flutter's embedding (the host engine can't be had here): the messenger between the
// app's channels and the Dart side, with calls carried as objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets, or with null clears, the handler that answers Dart's calls on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the app to Dart. */
    void send(String channel, MethodCall call);
}
