package com.obbenor.cuddlr;

public class CuddleStatus {

    public static boolean isPending(int status){
        return (hasFlag(1,status) || hasFlag(2,status))
                && !hasFlag(4,status);
    }
    public static boolean hasFlag(int flag, int status){
        return (status & flag)!=0;
    }
    public static int addFlag(int flag, int status){
        return status | flag;
    }
    public static boolean isAccepted(int status){
        return hasFlag(4,status);
    }
    public static boolean isExpired(int status){
        return hasFlag(128,status);
    }
    // declined, maybe later, completed, cancelled or expired
    public static boolean isClosed(int status){
        return (status & (8 | 16 | 32 | 64 | 128)) != 0;
    }
    // accepted and still open: the two are chatting and on their way
    public static boolean isActive(int status){
        return isAccepted(status) && !isClosed(status);
    }
    public static boolean isTrackable(int status){
        return isActive(status);
    }
    // not accepted yet: the request is answered on the prospective screen
    public static boolean isProspective(int status){
        return !isAccepted(status);
    }
    public static String getStatusText(int status){


        String st = "";

        if(hasFlag(64, status))
            st += "Cancelled";
        else if(hasFlag(32, status))
            st += "Completed";
        else if(hasFlag(16, status))
            st += "Maybe Later" ;
        else if(hasFlag(8, status))
            st += "Declined";
        else if(hasFlag(4, status))
            st += "Accepted";
        else if(status == 0)
            st += "Created";
        else if(hasFlag(2, status))
            st += "Received";
        else if(hasFlag(1, status))
            st += "Sent";
        else if(hasFlag(0, status))
            st += "Created";


        // only sent or received requests with no further state are marked expired
        if(hasFlag(128,status))
            if(hasFlag(2, status) || hasFlag(1, status))
                if(status-128 < 4)
                    st += " (Expired)";


        return st;

    }



}
