// Stand-in for the Umeng push SDK (not served by any registry here): keeps the app's tags and answers through the callback.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    private final Set<String> tags = new LinkedHashSet<>();

    public void addTags(TCallBack callBack, String... added) {
        tags.addAll(Arrays.asList(added));
        // Calls back at once, on this thread, unlike the SDK.
        callBack.onMessage(true, new ITagManager.Result("ok", tags.size()));
    }

    public void deleteTags(TCallBack callBack, String... deleted) {
        tags.removeAll(Arrays.asList(deleted));
        callBack.onMessage(true, new ITagManager.Result("ok", tags.size()));
    }

    public void getTags(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(tags));
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }
}
