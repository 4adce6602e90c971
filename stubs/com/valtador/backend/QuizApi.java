// Part of the backend stand-in (see Backend): the endpoints of area D, tests, quizzes and discover; its data is in seed-*.json.
package com.valtador.backend;

final class QuizApi {
    static void register() {
    }
}
