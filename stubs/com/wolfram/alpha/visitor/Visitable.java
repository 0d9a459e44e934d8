// Stand-in for the Wolfram|Alpha Java binding: a part of a subpod's contents.
package com.wolfram.alpha.visitor;

public interface Visitable {
}
