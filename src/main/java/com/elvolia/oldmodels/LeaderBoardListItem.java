package com.elvolia.oldmodels;

import java.util.ArrayList;

/**
 * Leaderboard reply: the ranked users.
 */
public class LeaderBoardListItem {
    private ArrayList<User> users;

    public ArrayList<User> getUsers() {
        return users;
    }

    /**
     * One row of the leaderboard. image is a bare file name or a full URL.
     */
    public static class User {
        private String userID;
        private String name;
        private String image;
        private int rank;
        private int points;

        public String getUserID() {
            return userID;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getRank() {
            return rank;
        }

        public int getPoints() {
            return points;
        }
    }
}
