/*
 * Adds no members, so every behaviour comes from the inherited LazyFragment.
 */
package com.valtador.app.base;

import com.shizhefei.fragment.LazyFragment;

public class BaseFragment extends LazyFragment {
}
