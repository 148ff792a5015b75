/*
 * Holds one favourite app as a package name and display label; it is Serializable with a fixed
 * serialVersionUID.
 */
package com.talvelor.multiwindow;

import java.io.Serializable;

public class InformationModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String             appLabel;
    public String             pkgName;

    public InformationModel(String pkgName, String appLabel) {
        super();
        this.pkgName = pkgName;
        this.appLabel = appLabel;
    }
}
