package com.velvovia.advenzutils;

import java.util.ArrayList;

/**
 * Callbacks shared by the screens, providers and adapters: JSON replies, confirm dialogs, store
 * consults and element selection.
 */
public interface ICallBacks {
    void OnJsonDownloadCompleted(String json, String action);

    void OnDialogContinue(String callbackName, ArrayList<String> params);

    void OnMediaConsultCompleted(String result);

    void OnElementSelected(Integer index);

    void OnElementUnselected(Integer index);
}
