// Stand-in for the AppLovin SDK (no registry here serves it): an error of its consent flow.
package com.applovin.sdk;

public interface AppLovinCmpError {
}
