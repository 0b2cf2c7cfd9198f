/*
 * Keeps one flag per question in the app's preferences, under "question_shared_" plus its id:
 * markShared sets it and isAnonymous reads it.
 */
package app.core.main.question;

import app.common.PrefsRegistry;

/**
 * 记录已向答者公开身份的问题
 */
public class QuestionUtils {
    /**
     * A question never marked reads as false, the default.
     */
    public static boolean isAnonymous(String questionId) {
        return PrefsRegistry.getPreferences().getBoolean("question_shared_" + questionId, false);
    }

    public static void markShared(String questionId) {
        PrefsRegistry.getPreferences().putBoolean("question_shared_" + questionId, true);
    }
}
