// Stand-in for the kernel library: a screen that can show and hide a progress dialog during requests.
package com.kernel.library.interf;

public interface IProgressDialogControl {

    void showProgressDialog();

    void hideProgressDialog();
}
