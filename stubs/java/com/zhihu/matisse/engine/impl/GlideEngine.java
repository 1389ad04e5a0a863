// Stand-in for the photo picker's thumbnail engine (see Matisse.java); the stand-in shows no grid.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
