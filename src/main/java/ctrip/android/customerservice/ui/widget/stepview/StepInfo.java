/*
 * Holds one step's display data: its name, progress state, detail text and time string, which
 * HorizontalStepView reads when it builds each item.
 */
package ctrip.android.customerservice.ui.widget.stepview;

public class StepInfo {
    /**
     * State values are 1 for completed, 0 for current and -1 for not yet done. Because an int
     * field defaults to 0, a StepInfo made with the no-argument constructor counts as current
     * until setState is called.
     */
    public static final int STEP_COMPLETED = 1;

    public static final int STEP_CURRENT = 0;

    public static final int STEP_UNDO = -1;

    private String name;
    private int state;
    private String data;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public StepInfo() {

    }

    public StepInfo(String name, int state, String data, String time) {
        this.name = name;
        this.state = state;
        this.data = data;
        this.time = time;
    }
}
