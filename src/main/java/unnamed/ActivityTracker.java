/*
 * Tracks the app's activities in a static list in which each entry is a one-key map from an
 * Activity to its active flag, so all callers of getInstance share the same list. register adds an
 * entry, and when the list goes from empty to one entry it starts a thread that runs
 * ServiceWaitRunnable with this tracker. unregister removes the matching entries, and when the
 * entry it removes is the only one left it ends and reports alive time through DataReportUtil.
 * update and isAnyActive change or read the flags, and finishAll finishes every tracked activity
 * from the front of the list.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityTracker {

    private static ActivityTracker instance = null;
    /**
     * Raw list of single-key maps; registering the same activity twice adds two separate entries.
     */
    private static List activityMaps = new ArrayList();
    
    private ActivityTracker(){
    }    
        
    public static ActivityTracker getInstance(){
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }
    
    public void unregister(Activity activitiy){
        
        for(int i=0;i<activityMaps.size();i++){
            Map mapTmp = (Map) activityMaps.get(i);
            if(mapTmp.keySet().contains(activitiy)){
                // The alive time is reported only when the matching entry is the sole one left, so
                // the report marks the last tracked activity going away.
                if(activityMaps.size() == 1 ){
                    DataReportUtil.endAliveTime();
                    DataReportUtil.reportAliveDuration(System.currentTimeMillis());
                }
                activityMaps.remove(mapTmp);                                
                // Steps back after the removal so that the element shifted into index i is still
                // checked, which removes every duplicate entry for the activity.
                i--;
            }
        }
    }
    
    public void register(Activity activitiy ,boolean active){
        
        Map activityMap = new HashMap();
        activityMap.put(activitiy, active);
        activityMaps.add(activityMap);
        int size = activityMaps.size();
        // Only a registration into an empty list starts the wait thread; later registrations just
        // add entries.
        if(size == 1){
            Thread ServiceWaitThread = new Thread(new  ServiceWaitRunnable(this));
            ServiceWaitThread.start();
        }
    }
    
    public void update(Activity activitiy,boolean active){
        
        for(int i=0;i<activityMaps.size();i++){
            Map mapTmp = (Map) activityMaps.get(i);
            // Every entry keyed by this activity gets the new flag; an activity that was never
            // registered is ignored.
            if(mapTmp.keySet().contains(activitiy)){
                mapTmp.put(activitiy, active);
            }
        }
    }
    
    public boolean isAnyActive(){
        for(int i=0;i<activityMaps.size();i++){
            Map mapTmp = (Map) activityMaps.get(i);
            // True as soon as any entry's flag is true; an empty list gives false.
            if(mapTmp.values().contains(true)){
                return true;
            }
        }
        return false;
    }
    
    public List getActivities(){
        // Returns the shared list itself, so any change a caller makes to it changes the tracker.
        return activityMaps;
    }

    public void finishAll() {
        while(true){
            if(activityMaps.size()>0){
                Activity activityTmp = null;
                Map mapTmp = (Map) activityMaps.get(0);
                Iterator iterator = mapTmp.keySet().iterator();
                // Each map holds one key, so this loop leaves activityTmp set to that activity.
                while(iterator.hasNext()){
                    activityTmp = (Activity)iterator.next();
                }
                if (activityTmp != null)
                {
                    activityTmp.finish();
                    // Removing index 0 after each finish moves the next entry to the front until
                    // the list is empty.
                    activityMaps.remove(0);
                }
            }else{
                break;
            }
               
        }
        activityMaps.clear();
    }
}
