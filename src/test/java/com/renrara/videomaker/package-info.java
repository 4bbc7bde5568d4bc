/** Real image decoding and drawing for every test of the app. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.renrara.videomaker;

import org.robolectric.annotation.GraphicsMode;
