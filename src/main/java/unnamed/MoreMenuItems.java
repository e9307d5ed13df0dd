/*
 * Static builder for the "more functions" menu. Each item pairs a numeric id with a label from
 * string resources. Every call returns a new list, in a fixed order of seven entries.
 */
package unnamed;

import android.content.Context;

import com.synolor.pehd.R;

import java.util.ArrayList;

public class MoreMenuItems {
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private MoreMenuItems(){

    }

    /**
     * Each item's id equals its index in the returned list, from 0 for mail manager to 6 for
     * about. Reordering the add calls breaks that match.
     */
    public static ArrayList getMenuItems(Context context) {
        ArrayList<IntStringPair> result = new ArrayList<IntStringPair>();

        result.add(createMailManagerItem(context));
        result.add(createFriendRecommendItem(context));
        result.add(createFeedbackItem(context));
        result.add(createVersionCheckItem(context));
        result.add(createResetItem(context));
        result.add(createHelpItem(context));
        result.add(createAboutItem(context));

        return result;
    }

    private static IntStringPair createMailManagerItem(Context context) {
        return new IntStringPair(0, context.getString(R.string.more_function_mail_manager));
    }

    private static IntStringPair createFriendRecommendItem(Context context) {
        return new IntStringPair(1, context.getString(R.string.more_function_friend_recommend));
    }

    private static IntStringPair createFeedbackItem(Context context) {
        return new IntStringPair(2, context.getString(R.string.more_function_feedback));
    }

    private static IntStringPair createVersionCheckItem(Context context) {
        return new IntStringPair(3, context.getString(R.string.more_function_version_check));
    }

    /**
     * Id 4 takes its label from the system setup reset string, not a more-functions string.
     */
    private static IntStringPair createResetItem(Context context) {
        return new IntStringPair(4, context.getString(R.string.system_setup_reset_system));
    }

    private static IntStringPair createHelpItem(Context context) {
        return new IntStringPair(5, context.getString(R.string.more_function_help));
    }

    private static IntStringPair createAboutItem(Context context) {
        return new IntStringPair(6, context.getString(R.string.more_function_about));
    }
}
