// Stand-in for com.mojang.datafixers.types.Type (DataFixerUpper): a data-fixing type; only passed around (as null) here.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
