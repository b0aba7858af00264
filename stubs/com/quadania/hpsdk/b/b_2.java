// Stand-in for an internal type of the HP protection SDK (not part of the project), kept under its
// given name; HpStub reads HpSdk.a only to load HpSdk.
package com.quadania.hpsdk.b;

public class b_2 {
}
