package com.ixmelor.ixmelor.data;

/**
 * The event posted on EventBus. id tells what it is about (the DataRepository ids), status
 * whether it went well (1), failed or asks the user to log in again, and data carries the result
 * or the ErrorResponse.
 */
public class TaskData {
    private static final int STATUS_OK = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_EXIT = 3;

    private int id;
    private int status;
    private Object data;

    private TaskData(int id, int status, Object data) {
        this.id = id;
        this.status = status;
        this.data = data;
    }

    public static TaskData getOkTaskData(int id) {
        return new TaskData(id, STATUS_OK, null);
    }

    public static TaskData getOkTaskData(int id, Object data) {
        return new TaskData(id, STATUS_OK, data);
    }

    /**
     * data is the ErrorResponse, or null when the failure carried none.
     */
    public static TaskData getErrorTaskData(int id, Object data) {
        return new TaskData(id, STATUS_ERROR, data);
    }

    /**
     * The session is over; carries no data.
     */
    public static TaskData getExitTaskData(int id) {
        return new TaskData(id, STATUS_EXIT, null);
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
