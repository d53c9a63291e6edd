package com.alvozo.asklib.application;

import com.alvozo.z.app.ZApplication;

/** Application of the ask-politics module; never instantiated here, its inherited getAppContext() gives the running ZApplication. */
public class AskApplication extends ZApplication {
}
