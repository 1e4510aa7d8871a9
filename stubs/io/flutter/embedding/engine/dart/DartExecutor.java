// Stand-in for Flutter's embedding (the host engine can't be had here). It plays the Dart side:
// call(...) delivers a Dart call to the handler its channel set and hands the answer back, and
// invoked records every call the app sends to Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** The calls the app invoked on Dart, in order. */
    public final List<Invocation> invoked = new ArrayList<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        invoked.add(new Invocation(channel, call));
    }

    /**
     * Delivers a Dart call. A channel without a handler answers notImplemented; an exception from
     * the handler answers as an error, as Flutter's MethodChannel does. The answer may come later,
     * from the main looper.
     */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            // Flutter sends e.getMessage() and the stack trace; this stub sends toString() and no
            // details.
            reply.error("error", e.toString(), null);
        }
        return reply;
    }

    public static final class Invocation {
        public final String channel;
        public final MethodCall call;

        Invocation(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }

        @Override
        public String toString() {
            return channel + " " + call;
        }
    }

    /** The answer to one Dart call; kind is null until the app answers. */
    public static final class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public int answers;

        @Override
        public void success(Object result) {
            answer("success");
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answer("error");
            errorCode = code;
            errorMessage = message;
            value = details;
        }

        @Override
        public void notImplemented() {
            answer("notImplemented");
        }

        /**
         * Counts every answer instead of throwing on a second one, as Flutter's reply does; check
         * that answers is 1.
         */
        private void answer(String kind) {
            this.kind = kind;
            answers++;
        }

        @Override
        public String toString() {
            if (kind == null) return "(no answer)";
            if ("error".equals(kind)) return "error " + errorCode + ": " + errorMessage + " " + value;
            return "success".equals(kind) ? "success " + value : kind;
        }
    }
}
