package com.aldero.android.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * The home screen's view model. HomeFragment creates it; it holds no state yet.
 */
public class HomeViewModel extends ViewModel {
}
