package com.david.walkon4.db;

/**
 * One event as EventRecyclerAdapter shows it: its name and its start time as stored.
 */
public class DataModelEvent {
    /**
     * Both fields are fixed at construction. The start time is kept as stored text, unparsed.
     */
    private final String event_name;
    private final String event_start_time;

    public DataModelEvent(String event_name, String event_start_time) {
        this.event_name = event_name;
        this.event_start_time = event_start_time;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }
}
