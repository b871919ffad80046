// Stand-in e-mail adapter for the local parse-server: each mail (verification, password reset)
// is appended as one JSON line {to, subject, text} to an outbox file instead of being sent.
const fs = require('fs');
const path = require('path');

const outbox = process.env.CUDDLR_OUTBOX || path.join(__dirname, 'outbox.jsonl');

module.exports = {
  sendMail({ to, subject, text }) {
    fs.appendFileSync(outbox, JSON.stringify({ to, subject, text }) + '\n');
    return Promise.resolve();
  },
};
