// Stand-in for the live-sharing server: the socket.io (v4) server that the app's SocketManager
// reaches at R.string.live_url (http://127.0.0.1:3000/). It handles the events the app emits,
// createRoom, createSession, UpdateSession and addLaps, keeps rooms, sessions, states and laps in
// memory, and answers each ack with {status, message, data} as CreateCallback and
// UpdateSessionCallback read them. GET /state returns everything it holds; GET /<roomID> returns
// one room, which is the viewer link the app shares. Start: npm ci && node server.js (PORT, default 3000).
const http = require('http');
const { Server } = require('socket.io');

const rooms = {}; // roomID -> { id, uuid, session, state, laps }

const server = http.createServer((req, res) => {
  const body = req.url === '/state' ? { rooms } : rooms[req.url.slice(1)];
  res.writeHead(body ? 200 : 404, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body ?? { message: 'not found' }));
});

const reply = (ack, status, message, data) => {
  if (typeof ack === 'function') ack({ status, message, data });
};
const nextRoomId = () => Math.max(999, ...Object.keys(rooms).map(Number)) + 1;

new Server(server).on('connection', (socket) => {
  const room = () => rooms[socket.data.roomId];
  socket.onAny((event, payload) => console.log(socket.id, event, JSON.stringify(payload)));

  // {uuid, roomID: "<stored id>" or ""}: the device's own room is kept, a free stored id is taken
  // again (e.g. after a restart of this server), anything else gets a new id.
  socket.on('createRoom', ({ uuid, roomID } = {}, ack) => {
    const wanted = Number(roomID);
    let r = rooms[wanted];
    if (!r || r.uuid !== uuid) {
      const id = roomID !== '' && Number.isInteger(wanted) && wanted > 0 && !r ? wanted : nextRoomId();
      r = rooms[id] = { id, uuid, session: null, state: null, laps: [] };
    }
    socket.data.roomId = r.id;
    socket.join(String(r.id));
    reply(ack, 200, 'room ready', { roomID: r.id });
  });

  // The RaceShare JSON of the current race ({deviceUuid, races: [...]}); a new session starts
  // with no state and no laps.
  socket.on('createSession', (session, ack) => {
    const r = room() ?? Object.values(rooms).find((x) => session && x.uuid === session.deviceUuid);
    if (!r) return reply(ack, 404, 'no room: emit createRoom first');
    socket.data.roomId = r.id;
    Object.assign(r, { session, state: null, laps: [] });
    reply(ack, 200, 'session created', { roomID: r.id, races: session?.races?.length ?? 0 });
  });

  // {state: {status, date}}
  socket.on('UpdateSession', ({ state } = {}, ack) => {
    const r = room();
    if (!r) return reply(ack, 404, 'no room: emit createRoom first');
    if (!state) return reply(ack, 400, 'state missing');
    r.state = state;
    reply(ack, 200, 'session updated', { roomID: r.id, state });
  });

  // {transponderId, endTimestamp, lapId, duration, name, kind}
  socket.on('addLaps', (lap, ack) => {
    const r = room();
    if (!r) return reply(ack, 404, 'no room: emit createRoom first');
    r.laps.push(lap);
    reply(ack, 200, 'lap added', { roomID: r.id, laps: r.laps.length });
  });
});

const port = Number(process.env.PORT || 3000);
server.listen(port, '127.0.0.1', () => console.log(`live stand-in on http://127.0.0.1:${port}/`));
