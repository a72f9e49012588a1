package com.pridelio.limpet.fragment;

/**
 * Asks FragmentOrganizer to open a screen. Posted on the default EventBus; the type picks the
 * fragment, and the data and secondary data are handed to it before it opens.
 */
public class FragmentEvent {

    /**
     * One value per screen FragmentOrganizer can open.
     */
    public enum Type {
        PASSCODE,
        PASSCODE_RESET,
        PASSCODE_SET,
        INSTALLER_HOME,
        DEVICE_LIST,
        READ_LIMPET_READER,
        SUCCESSFUL_DEVICE_INSTALL,
        SUCCESSFUL_SERVER_INSTALL,
        INSTALLATION_DETAILS,
        ADDITIONAL_INFO,
        SIGN_IN,
        FORGOTTEN_PASSWORD,
        REPORT_WORK,
        REPORT_DEFECT,
        INSTALL_LIMPET_READER,
        PRE_INSTALL
    }

    private final Type type;
    /**
     * Goes into the fragment's arguments and so into its tag. No caller gives one, so it stays
     * null.
     */
    private String id;
    private Object data;
    private Object secondaryData;

    public FragmentEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getSecondaryData() {
        return secondaryData;
    }

    public void setSecondaryData(Object secondaryData) {
        this.secondaryData = secondaryData;
    }
}
