// Stand-in for AppLovin MAX (no registry here serves it): why a load or display failed.
package com.applovin.mediation;

public interface MaxError {
}
