package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

/**
 * One VINDICATE category from the server ({ID, name, description}). icon is a drawable id chosen
 * locally from the name (VindicateUtils.getVindicateIcon); checked is the selection state of the
 * category pickers.
 */
public class VindicateModel {

    private int id;
    private String name;
    private String description;
    private int icon;
    private boolean checked;

    public VindicateModel(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public VindicateModel(int id, String name, String description, int icon) {
        this(id, name, description);
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
