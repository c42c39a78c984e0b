/*
 * Plain `Stack` of Objects with no added members, so order is last-in, first-out.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.download;

import java.util.Stack;

public class DIDownloadQueue extends Stack<Object> {

    private static final long serialVersionUID = 5983124671417874572L;

}
