// Part of the backend stand-in (see Backend): the endpoints of area A, start, main frame and home; its data is in seed-*.json.
package com.valtador.backend;

final class HomeApi {
    static void register() {
    }
}
