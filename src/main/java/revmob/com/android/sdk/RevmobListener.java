package revmob.com.android.sdk;

/**
 * Interfaces of interactions between Revmob SDK and publishers.
 */
public interface RevmobListener {

    /**
     * Interface of interactions between Revmob SDK and publishers for Cache actions.
     * <p>
     */
    interface Cache extends RevmobListener {

        /**
         * Called when the ad is cached.
         * <p>
         */
        void onRevmobAdReceived();

        /**
         * Called when the ad fails to be loaded or there is no ad eligible in the specified 'adUnit'.
         * <p>
         *
         * @param error Explanatory message about the fail (Strictly for debug purpose. Shouldn't be parsed or shown to client).
         */
        void onRevmobAdNotReceived(String error);
    }

    /**
     * Interface of interaction between Revmob SDK and publishers for Get actions.
     * <p>
     */
    interface Get extends RevmobListener {

        /**
         * Called when the the Ad is displayed in the screen.
         * <p>
         */
        void onRevmobAdDisplayed();

        /**
         * Called when the ad from ad unit fails to be displayed.
         * <p>
         *
         * @param error Explanatory message about the fail (Strictly for debug purpose. Shouldn't be parsed or shown to client).
         */
        void onRevmobAdFailed(String error);

        /**
         * Called when the ad from ad unit is dismissed and removed from the screen.
         * <p>
         */
        void onRevmobAdDismissed();

        /**
         * Called when the ad from ad unit is clicked.
         * <p>
         */
        void onRevmobAdClicked();
    }

    /**
     * Interface of interactions between Revmob SDK and publishers for Show actions.
     * <p>
     */
    interface Show extends RevmobListener {

        /**
         * Called when the the Ad is displayed in the screen.
         * <p>
         */
        void onRevmobAdDisplayed();

        /**
         * Called when the ad from ad unit fails to be displayed.
         * <p>
         *
         * @param error Explanatory message about the fail (Strictly for debug purpose. Shouldn't be parsed or shown to client).
         */
        void onRevmobAdFailed(String error);

        /**
         * Called when the ad from ad unit is dismissed and removed from the screen.
         * <p>
         */
        void onRevmobAdDismissed();

        /**
         * Called when the ad from ad unit is clicked.
         * <p>
         */
        void onRevmobAdClicked();
    }

    /**
     * Interface of interactions between Revmob SDK and publishers for Show Rewarded actions.
     * <p>
     */
    interface ShowRewardedVideo extends Show {

        /**
         * Called when the rewarded video is completed.
         * <p>
         */
        void onRevmobRewardedVideoCompleted();
    }

    /**
     * Interface of interactions between Revmob SDK and publishers for Open actions.
     * <p>
     */
    interface Open extends RevmobListener {

        /**
         * Called when the link to external content fails to be loaded.
         *
         * @param error Explanatory message about the fail (Strictly for debug purpose. Shouldn't be parsed or shown to client).
         */
        void onRevmobAdFailed(String error);

        /**
         * Called when the link to external content is clicked.
         * <p>
         */
        void onRevmobAdClicked();
    }


}
