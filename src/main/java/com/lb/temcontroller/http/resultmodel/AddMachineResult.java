/*
 * Adds nothing to BaseResult; Gson fills only ret and data.code.
 */
package com.lb.temcontroller.http.resultmodel;

public class AddMachineResult extends BaseResult {
}
