/*
 * Inflates the title bar layout and checks that both generated binding classes, the plain one and
 * the V21 one, hand out the exact view objects of that inflation: the root for tbTop and the found
 * children for the rest. Each binding gets its own fresh inflation, and no binding component is
 * passed.
 */
package com.fenrelin.me;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import com.fenrelin.R;
import com.fenrelin.databinding.TitleBackTextBinding;
import com.fenrelin.databinding.TitleBackTextBindingImpl;
import com.fenrelin.databinding.TitleBackTextBindingV21Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleBackTextBindingTest {
    private static View inflate() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.title_back_text, null);
    }

    private static void assertBound(TitleBackTextBinding binding, View root) {
        // assertSame checks identity, so a binding that returned any other view object would fail.
        assertSame(root, binding.tbTop);
        assertSame(root.findViewById(R.id.linear_back), binding.linearBack);
        assertSame(root.findViewById(R.id.tv_title), binding.tvTitle);
        assertSame(root.findViewById(R.id.tv_right), binding.tvRight);
    }

    @Test
    public void bothImplsBindTheInflatedTitleBar() {
        View root = inflate();
        assertBound(new TitleBackTextBindingImpl(null, root), root);
        View v21 = inflate();
        assertBound(new TitleBackTextBindingV21Impl(null, v21), v21);
    }
}
